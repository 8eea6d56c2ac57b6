// Stands in for the meeting SDK (plain stand-in: called members only, neutral results).
package us.zoom.sdk;

public interface InMeetingRemoteController {
    void addListener(InMeetingRemoteControlListener p0);
    void removeListener(InMeetingRemoteControlListener p0);
    MobileRTCSDKError grabRemoteControl();
    MobileRTCSDKError startRemoteControl();
    boolean isRemoteController();
    boolean hasRemoteControlPrivilegeWithUserId(long p0);
    MobileRTCSDKError remoteControlCharInput(String p0);
    MobileRTCSDKError remoteControlKeyInput(MobileRTCRemoteControlInputType p0);
    MobileRTCSDKError remoteControlSingleTap(float p0, float p1);
    MobileRTCSDKError remoteControlDoubleTap(float p0, float p1);
    MobileRTCSDKError remoteControlLongPress(float p0, float p1);
    MobileRTCSDKError remoteControlSingleMove(float p0, float p1);
    MobileRTCSDKError remoteControlDoubleScroll(float p0, float p1);
}
