// Stands in for the meeting SDK (plain stand-in: called members only, neutral results).
package us.zoom.sdk;

public interface ZoomUIService {
    void hiddenChangeToAttendee(boolean p0);
    void hiddenPromoToPanelist(boolean p0);
    void hideDisconnectAudio(boolean p0);
    void hideReactionsOnMeetingUI(boolean p0);
    void prePopulateWebinarRegistrationInfo(String p0, String p1);
    void setZoomUIDelegate(ZoomUIDelegate p0);
    void switchToActiveSpeaker();
    void switchToDriveScene();
    void switchToNextPage();
    void switchToPreviousPage();
    void switchToVideoWall();
}
