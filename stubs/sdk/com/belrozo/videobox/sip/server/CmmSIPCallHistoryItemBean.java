// Stands in for the meeting SDK (plain stand-in: called members only, neutral results).
package com.belrozo.videobox.sip.server;

public class CmmSIPCallHistoryItemBean {
    public String getId() { return null; }
    public boolean isMissedCall() { return false; }
    public boolean isInBound() { return false; }
    public long getCreateTime() { return 0; }
    public String getPeerPhoneNumber() { return null; }
    public String getDisplayPhoneNumber() { return null; }
    public String getDisplayName() { return null; }
    public boolean isRestricted() { return false; }
    public CmmSIPAudioFileItemBean getRecordingAudioFile() { return null; }
    public CmmSIPRecordingItemBean getRecordingExItem() { return null; }
}
