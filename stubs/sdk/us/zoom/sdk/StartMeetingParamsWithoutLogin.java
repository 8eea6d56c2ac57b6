// Stands in for the meeting SDK (plain stand-in: called members only, neutral results).
package us.zoom.sdk;

public class StartMeetingParamsWithoutLogin extends StartMeetingParams {
    public String userId;
    public String zoomAccessToken;
    public String displayName;
    public int userType;
    public StartMeetingParamsWithoutLogin() {}
}
