// Stands in for the meeting SDK (plain stand-in: called members only, neutral results).
package com.belrozo.videobox.ptapp;

import com.belrozo.videobox.util.ZMPolicyDataHelper;

public class PTSettingHelper {
    public static boolean NeverConfirmVideoPrivacyWhenJoinMeeting() { return false; }
    public static void SetNeverConfirmVideoPrivacyWhenJoinMeeting(boolean p0) {}
    public static ZMPolicyDataHelper.BooleanQueryResult IsOriginalSoundChangable() { return null; }
    public static void SetOriginalSoundChangable(boolean p0) {}
    public static boolean AlwaysMuteMicWhenJoinVoIP() { return false; }
    public static void SetAlwaysMuteMicWhenJoinVoIP(boolean p0) {}
    public boolean alwaysUseVoIPWhenJoinMeeting() { return false; }
    public void setAlwaysUseVoIPWhenJoinMeeting(boolean p0) {}
    public boolean neverStartVideoWhenJoinMeeting() { return false; }
    public void setNeverStartVideoWhenJoinMeeting(boolean p0) {}
}
