// Stands in for the meeting SDK (plain stand-in: called members only, neutral results).
package us.zoom.sdk;

import android.view.SurfaceHolder;

public interface InMeetingVideoController {
    MobileRTCSDKError askAttendeeStartVideo(long p0);
    MobileRTCSDKError stopAttendeeVideo(long p0);
    MobileRTCSDKError spotLightVideo(boolean p0, long p1);
    boolean isMyVideoMuted();
    boolean switchToNextCamera();
    void setVideoCaptureSurfaceHolder(SurfaceHolder p0);
}
