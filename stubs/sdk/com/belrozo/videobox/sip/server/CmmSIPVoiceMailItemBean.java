// Stands in for the meeting SDK (plain stand-in: called members only, neutral results).
package com.belrozo.videobox.sip.server;

import java.util.ArrayList;
import java.util.List;

public class CmmSIPVoiceMailItemBean {
    public String getId() { return null; }
    public boolean isUnread() { return false; }
    public long getCreateTime() { return 0; }
    public List<CmmSIPAudioFileItemBean> getAudioFileList() { return new ArrayList<>(); }
    public String getPeerPhoneNumber() { return null; }
    public String getDisplayPhoneNumber() { return null; }
    public String getDisplayName() { return null; }
    public boolean isRestricted() { return false; }
}
