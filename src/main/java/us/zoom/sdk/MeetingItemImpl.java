/*
 * Holds the editable properties of one scheduled meeting as a serializable value object, with Java
 * defaults for every field except the three set in the constructor. Most setters store their
 * argument as given. The setters for topic, start time, duration, time zone, repeat type, repeat
 * end time and schedule-for-host email refuse the change and return false once the item is flagged
 * personal, so setPersonalMeeting must run before them when an item is built. setUsePmiAsMeetingID
 * also asks the SDK's pre-meeting service before it accepts true. The package-private setters fill
 * fields that public callers can only read.
 */
package us.zoom.sdk;

import java.io.Serializable;
import java.util.List;

class MeetingItemImpl implements MeetingItem, Serializable {
    /**
     * Fixed at 1: changing it makes previously serialized items fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1;
    /**
     * The stored reference is the caller's own list, not a copy, so later changes to that list
     * show through this getter; for serialization to succeed, a non-null list and its elements
     * must be serializable too.
     */
    private List<Alternativehost> alternativeHostList;
    private MeetingItem.AudioType audioType;
    private MeetingItem.AutoRecordType autoRecordType;
    /**
     * Must be serializable whenever it is non-null, or writing this object throws
     * NotSerializableException.
     */
    private MobileRTCDialinCountry availableDialinCountry;
    private boolean attendeeVideoOff;
    private boolean canJoinBeforeHost;
    private int durationInMinutes;
    private boolean enableLanguageInterpretation;
    private boolean enableMeetingToPublic;
    private boolean enableWaitingRoom;
    private String invitationEmailContentWithTime;
    private boolean hostInChinaEnabled;
    private boolean hostVideoOff;
    private String meetingId;
    private long meetingNumber;
    private String meetingTopic;
    private long meetingUniqueId;
    private boolean onlySignUserCanJoin;
    private String password;
    /**
     * Gates the seven boolean-returning setters: while true, each returns false and leaves its
     * field untouched.
     */
    private boolean personalMeeting;
    private long repeatEndTime;
    /**
     * A plain int with no range check anywhere in this class; the constructor starts it at 0.
     */
    private int repeatType;
    private boolean recurringMeeting;
    private String scheduleForHostEmail;
    private List<String> specifiedDomains;
    private long startTime;
    private String thirdPartyAudioInfo;
    private String timeZoneId;
    private boolean usePmiAsMeetingID;
    private boolean webinarMeeting;
    private boolean enabled;

    /**
     * Only enabled, repeatType and audioType get explicit values; every other field keeps its Java
     * default, so getMeetingTopic returns null and getStartTime returns 0 until they are set.
     */
    public MeetingItemImpl() {
        this.enabled = false;
        this.repeatType = 0;
        this.audioType = MeetingItem.AudioType.AUDIO_TYPE_VOIP;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Setting this to true after the gated fields were filled keeps their values but blocks any
     * further change to them.
     */
    void setPersonalMeeting(boolean z) {
        this.personalMeeting = z;
    }

    void setWebinarMeeting(boolean z) {
        this.webinarMeeting = z;
    }

    public List<Alternativehost> getAlternativeHostList() {
        return this.alternativeHostList;
    }

    public AudioType getAudioType() {
        return this.audioType;
    }

    public MeetingItem.AutoRecordType getAutoRecordType() {
        return this.autoRecordType;
    }

    public MobileRTCDialinCountry getAvailableDialinCountry() {
        return this.availableDialinCountry;
    }

    public boolean getCanJoinBeforeHost() {
        return this.canJoinBeforeHost;
    }

    public int getDurationInMinutes() {
        return this.durationInMinutes;
    }

    public String getInvitationEmailContentWithTime() {
        return this.invitationEmailContentWithTime;
    }

    public String getMeetingId() {
        return this.meetingId;
    }

    public long getMeetingNumber() {
        return this.meetingNumber;
    }

    public String getMeetingTopic() {
        return this.meetingTopic;
    }

    public long getMeetingUniqueId() {
        return this.meetingUniqueId;
    }

    public String getPassword() {
        return this.password;
    }

    public long getRepeatEndTime() {
        return this.repeatEndTime;
    }

    public int getRepeatType() {
        return this.repeatType;
    }

    public String getScheduleForHostEmail() {
        return this.scheduleForHostEmail;
    }

    public List<String> getSpecifiedDomains() {
        return this.specifiedDomains;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public String getThirdPartyAudioInfo() {
        return this.thirdPartyAudioInfo;
    }

    public String getTimeZoneId() {
        return this.timeZoneId;
    }

    public boolean isAttendeeVideoOff() {
        return this.attendeeVideoOff;
    }

    public boolean isEnableLanguageInterpretation() {
        return this.enableLanguageInterpretation;
    }

    public boolean isEnableMeetingToPublic() {
        return this.enableMeetingToPublic;
    }

    public boolean isEnableWaitingRoom() {
        return this.enableWaitingRoom;
    }

    public boolean isHostInChinaEnabled() {
        return this.hostInChinaEnabled;
    }

    public boolean isHostVideoOff() {
        return this.hostVideoOff;
    }

    public boolean isOnlySignUserCanJoin() {
        return this.onlySignUserCanJoin;
    }

    public boolean isPersonalMeeting() {
        return this.personalMeeting;
    }

    public boolean isRecurringMeeting() {
        return this.recurringMeeting;
    }

    public boolean isUsePmiAsMeetingID() {
        return this.usePmiAsMeetingID;
    }

    public boolean isWebinarMeeting() {
        return this.webinarMeeting;
    }

    /**
     * Stores the reference as given; null is accepted and returned unchanged by the getter.
     */
    public void setAlternativeHostList(List<Alternativehost> list) {
        this.alternativeHostList = list;
    }

    public void setAttendeeVideoOff(boolean z) {
        this.attendeeVideoOff = z;
    }

    public void setAudioType(AudioType audioType2) {
        this.audioType = audioType2;
    }

    public void setAutoRecordType(MeetingItem.AutoRecordType autoRecordType2) {
        this.autoRecordType = autoRecordType2;
    }

    public void setAvailableDialinCountry(MobileRTCDialinCountry mobileRTCDialinCountry) {
        this.availableDialinCountry = mobileRTCDialinCountry;
    }

    public void setCanJoinBeforeHost(boolean z) {
        this.canJoinBeforeHost = z;
    }

    /**
     * Example: after setPersonalMeeting(true), setDurationInMinutes(60) returns false and
     * getDurationInMinutes still returns 0. Otherwise any int, including zero or a negative value,
     * is stored.
     */
    public boolean setDurationInMinutes(int i) {
        if (isPersonalMeeting()) {
            return false;
        }
        this.durationInMinutes = i;
        return true;
    }

    public void setEnableLanguageInterpretation(boolean z) {
        this.enableLanguageInterpretation = z;
    }

    public void setEnableMeetingToPublic(boolean z) {
        this.enableMeetingToPublic = z;
    }

    public void setEnableWaitingRoom(boolean z) {
        this.enableWaitingRoom = z;
    }

    public void setHostInChinaEnabled(boolean z) {
        this.hostInChinaEnabled = z;
    }

    public void setHostVideoOff(boolean z) {
        this.hostVideoOff = z;
    }

    /**
     * Same personal-meeting gate as the duration setter; a null topic is stored as is when not
     * personal.
     */
    public boolean setMeetingTopic(String str) {
        if (isPersonalMeeting()) {
            return false;
        }
        this.meetingTopic = str;
        return true;
    }

    public void setOnlySignUserCanJoin(boolean z) {
        this.onlySignUserCanJoin = z;
    }

    public void setPassword(String str) {
        this.password = str;
    }

    /**
     * Rejected for personal meetings; no check against startTime or repeatType is made here.
     */
    public boolean setRepeatEndTime(long j) {
        if (isPersonalMeeting()) {
            return false;
        }
        this.repeatEndTime = j;
        return true;
    }

    /**
     * Rejected for personal meetings, leaving the constructor's 0 or the last accepted value in
     * place.
     */
    public boolean setRepeatType(int i) {
        if (isPersonalMeeting()) {
            return false;
        }
        this.repeatType = i;
        return true;
    }

    public boolean setScheduleForHostEmail(String str) {
        if (isPersonalMeeting()) {
            return false;
        }
        this.scheduleForHostEmail = str;
        return true;
    }

    public void setSpecifiedDomains(List<String> list) {
        this.specifiedDomains = list;
    }

    /**
     * Same gate; callers should check the return value, because a false result means the old start
     * time is still in effect.
     */
    public boolean setStartTime(long j) {
        if (isPersonalMeeting()) {
            return false;
        }
        this.startTime = j;
        return true;
    }

    public void setThirdPartyAudioInfo(String str) {
        this.thirdPartyAudioInfo = str;
    }

    /**
     * Same gate; the string is not validated, so null or an unknown zone id is stored unchanged.
     */
    public boolean setTimeZoneId(String str) {
        if (isPersonalMeeting()) {
            return false;
        }
        this.timeZoneId = str;
        return true;
    }

    /**
     * Turning PMI use off is always stored and returns true, and short-circuit evaluation skips
     * the service query. Turning it on succeeds only when the pre-meeting service reports PMI is
     * not disabled; for example, true with isDisabledPMI() returning true returns false and keeps
     * the old value.
     */
    public boolean setUsePmiAsMeetingID(boolean z) {
        if (!z || !ZoomSDK.getInstance().getPreMeetingService().isDisabledPMI()) {
            this.usePmiAsMeetingID = z;
            return true;
        }
        return false;
    }

    /**
     * Number, unique id and id string have no public setters, so only code in this package assigns
     * them.
     */
    void setMeetingNumber(long j) {
        this.meetingNumber = j;
    }

    void setMeetingUniqueId(long j) {
        this.meetingUniqueId = j;
    }

    void setRecurringMeeting(boolean z) {
        this.recurringMeeting = z;
    }

    void setMeetingId(String str) {
        this.meetingId = str;
    }

    void setInvitationEmailContentWithTime(String str) {
        this.invitationEmailContentWithTime = str;
    }
}
