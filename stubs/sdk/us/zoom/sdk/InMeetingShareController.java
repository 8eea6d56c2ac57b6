// Stands in for the meeting SDK (plain stand-in: called members only, neutral results).
package us.zoom.sdk;

import android.content.Intent;

public interface InMeetingShareController {
    void addListener(InMeetingShareListener p0);
    void removeListener(InMeetingShareListener p0);
    boolean isOtherSharing();
    boolean isSharingOut();
    boolean isSharingScreen();
    boolean isShareLocked();
    boolean isSenderSupportAnnotation(long p0);
    MobileRTCSDKError lockShare(boolean p0);
    MobileRTCSDKError startShareScreenSession(Intent p0);
    MobileRTCSDKError startShareScreenContent();
    MobileRTCSDKError stopShareScreen();
    MobileRTCSDKError startShareViewSession();
    MobileRTCSDKError startShareViewContent(MobileRTCShareView p0);
    MobileRTCSDKError stopShareView();
}
