// Stands in for the meeting SDK (plain stand-in: called members only, neutral results).
package com.belrozo.videobox.confapp;

import com.belrozo.videobox.ptapp.MeetingInfoProtos;

public class CmmConfContext {
    public String getRealNameAuthPrivacyURL() { return null; }
    public boolean isMeetingSupportSilentMode() { return false; }
    public boolean supportPutUserinWaitingListUponEntryFeature() { return false; }
    public boolean inSilentMode() { return false; }
    public SDKConfContext getSDKConfContext() { return null; }
    public boolean isWebinar() { return false; }
    public MeetingInfoProtos.MeetingInfoProto getMeetingItem() { return null; }
    public boolean isQANDAOFF() { return false; }
}
