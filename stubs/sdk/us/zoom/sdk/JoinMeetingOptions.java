// Stands in for the meeting SDK (plain stand-in: called members only, neutral results).
package us.zoom.sdk;

public class JoinMeetingOptions extends MeetingOptions {
    public String webinar_token;
    public boolean no_audio;
}
