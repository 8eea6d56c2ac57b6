// Stands in for the meeting SDK (plain stand-in: called members only, neutral results).
package us.zoom.sdk;

public interface InMeetingAnnotationController {
    void addListener(InMeetingAnnotationListener p0);
    void removeListener(InMeetingAnnotationListener p0);
    boolean canDoAnnotation();
    boolean canDisableViewerAnnotation();
    boolean isViewerAnnotationDisabled();
    boolean isPresenter();
    MobileRTCSDKError disableViewerAnnotation(boolean p0);
    MobileRTCSDKError startAnnotation();
    MobileRTCSDKError stopAnnotation();
    MobileRTCSDKError setToolType(AnnotationToolType p0);
    MobileRTCSDKError setToolColor(int p0);
    MobileRTCSDKError setToolWidth(int p0);
    MobileRTCSDKError undo();
    MobileRTCSDKError redo();
    MobileRTCSDKError clear();
}
