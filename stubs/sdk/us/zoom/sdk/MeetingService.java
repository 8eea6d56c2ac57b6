// Stands in for the meeting SDK (plain stand-in: called members only, neutral results).
package us.zoom.sdk;

import android.content.Context;

public interface MeetingService {
    void addListener(MeetingServiceListener p0);
    void removeListener(MeetingServiceListener p0);
    void addDialOutListener(DialOutStatusListener p0);
    void removeDialOutListener(DialOutStatusListener p0);
    MeetingStatus getMeetingStatus();
    int joinMeetingWithParams(Context p0, JoinMeetingParams p1, JoinMeetingOptions p2);
    int startMeetingWithParams(Context p0, StartMeetingParams p1, MeetingOptions p2);
    int startInstantMeeting(Context p0, MeetingOptions p1);
    void returnToMeeting(Context p0);
    void leaveCurrentMeeting(boolean p0);
    void pauseCurrentMeeting();
    void resumeCurrentMeeting();
    void removeMeetingNotification(Context p0);
    void notifyVideoConfInstanceDestroyed();
    String getCurrentRtcMeetingID();
    long getCurrentRtcMeetingNumber();
    String getCurrentMeetingUrl();
    boolean isCurrentMeetingHost();
    boolean isCurrentMeetingLocked();
    boolean tryRetrieveMicrophone();
    void configDSCP(int p0, int p1, boolean p2);
    boolean handZoomWebUrl(String p0);
    boolean isDialoutSupported();
    boolean dialOutUser(String p0, String p1, boolean p2);
    boolean cancelDialOut(boolean p0);
    boolean isDialOutInProgress();
    boolean isInviteRoomSystemSupported();
    InviteRoomSystemHelper getInviteRoomSystemHelper();
}
