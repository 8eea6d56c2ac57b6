// Stands in for the meeting SDK (plain stand-in: called members only, neutral results).
package us.zoom.sdk;

class MeetingStatusHelper {
    public static boolean isInWaitingRoom() { return false; }
}
