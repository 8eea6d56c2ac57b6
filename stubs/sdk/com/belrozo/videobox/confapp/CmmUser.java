// Stands in for the meeting SDK (plain stand-in: called members only, neutral results).
package com.belrozo.videobox.confapp;

public class CmmUser {
    public long getNodeId() { return 0; }
    public String getScreenName() { return null; }
    public String getSmallPicPath() { return null; }
    public boolean getRaiseHandState() { return false; }
    public boolean inSilentMode() { return false; }
    public boolean isHost() { return false; }
    public boolean isCoHost() { return false; }
    public boolean isHostCoHost() { return false; }
    public boolean isBOModerator() { return false; }
    public boolean isH323User() { return false; }
    public boolean isPureCallInUser() { return false; }
    public boolean isViewOnlyUser() { return false; }
    public boolean isViewOnlyUserCanTalk() { return false; }
    public boolean videoCanMuteByHost() { return false; }
    public boolean videoCanUnmuteByHost() { return false; }
    public ConfAppProtos.CmmVideoStatus getVideoStatusObj() { return null; }
    public ConfAppProtos.CmmAudioStatus getAudioStatusObj() { return null; }
    public ConfAppProtos.CmmShareStatus getShareStatusObj() { return null; }
}
