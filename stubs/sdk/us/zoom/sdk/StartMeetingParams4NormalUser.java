// Stands in for the meeting SDK (plain stand-in: called members only, neutral results).
package us.zoom.sdk;

public class StartMeetingParams4NormalUser extends StartMeetingParams {
    public StartMeetingParams4NormalUser() {}
}
