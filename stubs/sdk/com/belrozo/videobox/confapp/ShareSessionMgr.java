// Stands in for the meeting SDK (plain stand-in: called members only, neutral results).
package com.belrozo.videobox.confapp;

import com.belrozo.nydus.VideoSize;

public class ShareSessionMgr {
    public int getShareStatus() { return 0; }
    public boolean startShare() { return false; }
    public boolean stopShare() { return false; }
    public boolean setCaptureObject(boolean p0) { return false; }
    public boolean senderSupportAnnotation(long p0) { return false; }
    public boolean DisableAttendeeAnnotationForMySharedContent(boolean p0) { return false; }
    public boolean isAttendeeAnnotationDisabledForMySharedContent() { return false; }
    public VideoSize getShareDataResolution(long p0) { return null; }
    public boolean grabRemoteControl(long p0) { return false; }
    public boolean hasRemoteControlPrivilegeWithUserId(long p0) { return false; }
    public boolean isRemoteController(long p0) { return false; }
    public boolean startRemoteControl() { return false; }
    public boolean remoteControlCharInput(String p0) { return false; }
    public boolean remoteControlKeyInput(int p0) { return false; }
    public boolean remoteControlDoubleScroll(float p0, float p1) { return false; }
    public boolean remoteControlDoubleTap(float p0, float p1) { return false; }
    public boolean remoteControlLongPress(float p0, float p1) { return false; }
    public boolean remoteControlSingleMove(float p0, float p1) { return false; }
    public boolean remoteControlSingleTap(float p0, float p1) { return false; }
}
