// Stands in for the meeting SDK (plain stand-in: called members only, neutral results).
package us.zoom.sdk;

/** A participant's details, filled in by the SDK through the short setters. */
public class InMeetingUserInfo {
    public enum InMeetingUserRole { USERROLE_NONE, USERROLE_HOST, USERROLE_COHOST, USERROLE_PANELIST, USERROLE_ATTENDEE, USERROLE_BREAKOUTROOM_MODERATOR }

    public static class VideoStatus {
        boolean sending; int quality;
        void a(boolean sending) { this.sending = sending; }
        void a(int quality) { this.quality = quality; }
    }
    public static class AudioStatus {
        boolean muted, talking; long type;
        void a(boolean muted) { this.muted = muted; }
        void b(boolean talking) { this.talking = talking; }
        void a(long type) { this.type = type; }
    }
    public static class WebinarAttendeeStatus {
        boolean canTalk;
        void a(boolean canTalk) { this.canTalk = canTalk; }
    }

    /**
     * These values are stored by the package-private setters, but this stub has no getters for
     * them, whereas the SDK's class offers getters such as getUserId and getUserName.
     */
    private long userId; private boolean inSilentMode; private String avatarPath; private InMeetingUserRole role;
    private String userName; private boolean raiseHand; private boolean h323User; private boolean pureCallInUser;
    private final VideoStatus videoStatus = new VideoStatus();
    private final AudioStatus audioStatus = new AudioStatus();
    private final WebinarAttendeeStatus webinarAttendeeStatus = new WebinarAttendeeStatus();

    void a(long userId) { this.userId = userId; }
    void a(boolean inSilentMode) { this.inSilentMode = inSilentMode; }
    void a(String avatarPath) { this.avatarPath = avatarPath; }
    void a(InMeetingUserRole role) { this.role = role; }
    void b(String userName) { this.userName = userName; }
    void b(boolean raiseHand) { this.raiseHand = raiseHand; }
    public void setH323User(boolean h323User) { this.h323User = h323User; }
    public void setPureCallInUser(boolean pureCallInUser) { this.pureCallInUser = pureCallInUser; }
    public VideoStatus getVideoStatus() { return videoStatus; }
    public AudioStatus getAudioStatus() { return audioStatus; }
    public WebinarAttendeeStatus getWebinarAttendeeStatus() { return webinarAttendeeStatus; }
}
