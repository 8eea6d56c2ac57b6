// Stands in for the meeting SDK (plain stand-in: called members only, neutral results).
package com.belrozo.videobox.ptapp;

public class PTApp {
    private static final PTApp INSTANCE = new PTApp();
    public static PTApp getInstance() { return INSTANCE; }
    public PTUserProfile getCurrentUserProfile() { return null; }
    public int getAltHostCount() { return 0; }
    public MeetingInfoProtos.AlterHost getAltHostAt(int p0) { return null; }
    public boolean isCNMeetingON() { return false; }
    public boolean isSignedInUserMeetingOn() { return false; }
    public boolean isSpecifiedDomainsMeetingOn() { return false; }
    public PTSettingHelper getSettingHelper() { return null; }
    public boolean isSdkEnableCustomizedUI() { return false; }
    public boolean isSdkNeedWaterMark() { return false; }
    public void disableAutoShowSelectJoinAudioDlgWhenJoinMeeting(boolean p0) {}
    public void enableForceAutoStartMyVideoWhenJoinMeeting(boolean p0) {}
    public void enableForceAutoStopMyVideoWhenJoinMeeting(boolean p0) {}
    public void enableHideFullPhoneNumber4PureCallinUser(boolean p0) {}
    public void configSdkDSCP(int p0, int p1, boolean p2) {}
    public String getActiveCallId() { return null; }
    public long getActiveMeetingNo() { return 0; }
    public MeetingInfoProtos.MeetingInfoProto getActiveMeetingItem() { return null; }
    public boolean handleZoomWebUrl(String p0) { return false; }
    public boolean inviteCallOutUser(String p0, String p1) { return false; }
    public boolean cancelCallOut() { return false; }
    public boolean isCallOutInProgress(String p0) { return false; }
    public int getCallOutStatus() { return 0; }
    public void userInputUsernamePasswordForProxy(String p0, int p1, String p2, String p3, boolean p4) {}
    public void VTLSConfirmAcceptCertItem(VerifyCertEvent p0, boolean p1, boolean p2) {}
}
