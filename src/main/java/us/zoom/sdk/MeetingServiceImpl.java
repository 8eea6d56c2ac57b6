/*
 * Tracks the state of one meeting and starts meetings by building a join or start URI that it
 * hands to a launch activity or the mainboard. The constructor registers this object and two
 * listener fields with the conference UI bridge and PTUI singletons. Conference events then flow
 * through handleConfStatus, handleConfStatusWithValue, onConfFail and the PTUI listener into
 * setMeetingStatus. That method stores the new status and posts listener notification to the SDK
 * main handler. The shared state is meetingStatus and the meetingFlags bitmask, and most query and
 * control methods act only while getMeetingStatus reports MEETING_STATUS_INMEETING.
 */
package us.zoom.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.belrozo.videobox.IntegrationActivity;
import com.belrozo.videobox.JoinByURLActivity;
import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.confapp.CmmConfContext;
import com.belrozo.videobox.confapp.CmmConfStatus;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.ConfUI;
import com.belrozo.videobox.confapp.SdkConfUIBridge;
import com.belrozo.videobox.mainboard.Mainboard;
import com.belrozo.videobox.ptapp.MeetingInfoProtos;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.PTUI;
import com.belrozo.videobox.sdk.SDKCustomizedMeetingUIHelper;
import com.belrozo.videobox.sdk.SDKMainHandler;
import com.belrozo.videobox.util.NotificationMgr;
import com.belrozo.videobox.util.PreferenceUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import us.zoom.androidlib.util.IListener;
import us.zoom.androidlib.util.ListenerList;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.videomeetings.R;

class MeetingServiceImpl implements MeetingService, PTUI.IConfFailListener, PTUI.IInviteByCallOutListener, PTUI.ICallMeListener {
    /**
     * The tag uses the MeetingService interface's simple name, so log lines show the interface
     * name rather than this class.
     */
    private static final String TAG = MeetingService.class.getSimpleName();

    private ZoomSDK sdk;

    /**
     * Written only by setMeetingStatus. Callers read it through getMeetingStatus, which reports
     * IDLE whenever the SDK is not initialized, whatever this field holds.
     */
    private MeetingStatus meetingStatus = MeetingStatus.MEETING_STATUS_IDLE;

    /**
     * Each of the four context-ready bits is set by one conference event in
     * handleConfStatusWithValue. Together they are 1|2|4|8 = 15, the value isFlagsComplete looks
     * for.
     */
    private final static int FLAG_CMM_CONF_CONTEXT_READY = 1;

    private final static int FLAG_ZPUS_CONF_CONTEXT_READY = 1 << 1;

    private final static int FLAG_ZPNS_CONF_CONTEXT_READY = 1 << 2;

    private final static int FLAG_PARTICIPANTS_CONTEXT_READY = 1 << 3;

    /**
     * Collects ready bits across several events. It is cleared once all four arrive and when the
     * conference instance is destroyed.
     */
    private int meetingFlags = 0;

    /**
     * Receives status changes, always delivered through the SDK main handler.
     */
    private ListenerList listeners = new ListenerList();

    /**
     * Receives call-out and call-me status codes on the thread that reports them. They are not
     * posted to the handler.
     */
    private ListenerList dialOutListeners = new ListenerList();

    private InviteRoomSystemHelper inviteRoomSystemHelper;

    /**
     * The listener fields are initialized before the constructor body runs, so confUIListener and
     * ptuiListener are non-null when they are registered here. Events start arriving as soon as
     * construction finishes.
     */
    public MeetingServiceImpl(ZoomSDK sdk) {
        this.sdk = sdk;
        SdkConfUIBridge.getInstance().addListener(confUIListener);
        PTUI.getInstance().addConfFailListener(this);
        PTUI.getInstance().addInviteByCallOutListener(this);
        PTUI.getInstance().addCallMeListener(this);
        PTUI.getInstance().addPTUIListener(ptuiListener);
    }

    @Override
    public boolean tryRetrieveMicrophone() {
        // Microphone retrieval is only attempted during a joined meeting. Otherwise the method
        // returns false without calling into the conference UI.
        if (getMeetingStatus() != MeetingStatus.MEETING_STATUS_INMEETING) {
            return false;
        }
        return ConfUI.getInstance().tryRetrieveMicrophone();
    }

    @Override
    public void configDSCP(int audio, int video, boolean useSame) {
        // DSCP values are passed on only when the application runs as the PT app. In any other
        // process the call does nothing.
        if (VideoBoxApplication.getInstance().isPTApp()) {
            PTApp.getInstance().configSdkDSCP(audio, video, useSame);
        }
    }

    @Override
    public InviteRoomSystemHelper getInviteRoomSystemHelper() {
        // The helper is created on the first call and the same instance is returned afterwards.
        if (inviteRoomSystemHelper == null) {
            inviteRoomSystemHelper = new InviteRoomSystemHelperImpl();
        }
        return inviteRoomSystemHelper;
    }

    @Override
    public boolean isDialoutSupported() {
        if(getMeetingStatus() != MeetingStatus.MEETING_STATUS_INMEETING) {
            return false;
        }
        CmmConfContext confContext = ConfMgr.getInstance().getConfContext();
        if (confContext == null) {
            return false;
        }
        MeetingInfoProtos.MeetingInfoProto meetingItem = confContext.getMeetingItem();
        if (meetingItem == null) {
            return false;
        }

        // Dial-out counts as supported only when the meeting reports a nonzero call-out type and
        // telephony is not switched off.
        return meetingItem.getSupportCallOutType() != 0 && !meetingItem.getTelephonyOff();
    }

    /**
     * Builds a join URL from the params and options and opens it.
     *
     * @param context the {@link Context} from which to be launched.
     * @return 0 on success, 99 for incorrect parameters, 100 on failure,
     * 101 if a meeting is already in progress or starting.
     */
    @Override
    public int joinMeetingWithParams(Context context, JoinMeetingParams params, JoinMeetingOptions opts) {
        // The status check runs before parameter validation, so a second join while one is active
        // returns 101 even with bad parameters.
        if (getMeetingStatus() != MeetingStatus.MEETING_STATUS_IDLE) {
            Log.e(TAG, "joinMeeting: Already has a meeting in progress or is starting.");
            return 101;
        }
        if (context == null || params == null) {
            Log.e(TAG, "joinMeetingWithParams: context, meetingNo, vanityID and displayName cannot be null or empty");
            return 99;
        }

        // Exactly one of meetingNo and vanityID must be given. Both empty returns 99, and both set
        // returns 99.
        if (ZmStringUtils.isEmptyOrNull(params.meetingNo) && ZmStringUtils.isEmptyOrNull(params.vanityID)) {
            Log.e(TAG, "joinMeetingWithParams: context, meetingNo, vanityID and displayName cannot be null or empty");
            return 99;
        }

        if (!ZmStringUtils.isEmptyOrNull(params.meetingNo) && !ZmStringUtils.isEmptyOrNull(params.vanityID)) {
            Log.e(TAG, "joinMeetingWithParams: Both meetingNo and vanityID have value,  please just set one of them");
            return 99;
        }

        // A meeting number must parse to a nonzero long. For example, "abc" leaves meetingNo at 0
        // and "0" parses to 0, so both return 99, while "123456789" passes.
        if (!ZmStringUtils.isEmptyOrSpace(params.meetingNo)) {
            long meetingNo = 0;
            try {
                meetingNo = Long.parseLong(params.meetingNo);
            } catch (NumberFormatException e) {
                // an unparsable number is treated as 0 below
            }
            if (meetingNo == 0) {
                return 99;
            }
        }

        final StringBuilder sUri = new StringBuilder();
        sUri.append(getUriScheme(context) + "://");
        sUri.append(sdk.getDomain());
        sUri.append("/join?confno=");
        if (!ZmStringUtils.isEmptyOrSpace(params.vanityID)) {
            sUri.append("0&sdkVanityID=");
            sUri.append(params.vanityID);
        } else {
            sUri.append(params.meetingNo);
        }

        // The uname key is always appended. A null displayName leaves it with an empty value.
        sUri.append("&uname=");
        try {
            if (params.displayName != null) {
                // Newlines are removed before encoding. URLEncoder turns spaces into "+" and
                // escapes other reserved characters.
                sUri.append(URLEncoder.encode(params.displayName.replaceAll("\n", ""), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // should not be like this.
            Log.e(TAG, "joinMeeting: URL encode displayName failed", e);
            return 100;
        }

        // The password parameter is added only when a password is set, and its value is
        // URL-encoded.
        if (!ZmStringUtils.isEmptyOrNull(params.password)) {
            sUri.append("&pwd=");
            try {
                sUri.append(URLEncoder.encode(params.password, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                // should not be like this.
                Log.e(TAG, "joinMeeting: URL encode displayName failed", e);
                return 100;
            }
        }

        // For the without-login parameter type, the access token is appended as given, without URL
        // encoding, and only when it is non-empty.
        if (params != null && params instanceof JoinMeetingParam4WithoutLogin) {
            JoinMeetingParam4WithoutLogin paramsWithoutLogin = (JoinMeetingParam4WithoutLogin) params;
            if (!ZmStringUtils.isEmptyOrNull(paramsWithoutLogin.zoomAccessToken)) {
                sUri.append("&toke4enfrocelogin=");
                sUri.append(paramsWithoutLogin.zoomAccessToken);
            }
        }

        // Options always follow the credential parameters, and the watermark flag may be added
        // even when opts is null.
        appendOptions(opts, sUri);
        // the URI carries the password and access token, so it is not logged
        Log.i(TAG, "joinMeetingWithParams: sUri prepared");
        // Only a parse failure returns 100 here. Otherwise 0 means the URI was handed off, and the
        // real join outcome arrives later through status listeners.
        Uri uri;
        try {
            uri = Uri.parse(sUri.toString());
        } catch (Exception e) {
            Log.e(TAG, "joinMeetingWithParams: Parse URL failed", e);
            return 100;
        }
        openMeetingUri(context, uri);
        return 0;
    }

    @Override
    public boolean cancelDialOut(boolean callMe) {
        // Cancelling needs a joined meeting and an active dial-out. callMe selects hang-up on the
        // conference status object, and otherwise the PT app cancels its call-out.
        if (getMeetingStatus() != MeetingStatus.MEETING_STATUS_INMEETING) {
            return false;
        }
        if (!isDialOutInProgress())
            return false;
        if (callMe) {
            CmmConfStatus ms = ConfMgr.getInstance().getConfStatusObj();
            return ms != null && ms.hangUp();
        } else {
            return PTApp.getInstance().cancelCallOut();
        }
    }

    @Override
    public boolean dialOutUser(String number, String name, boolean callMe) {
        if (getMeetingStatus() != MeetingStatus.MEETING_STATUS_INMEETING) {
            return false;
        }
        // A new dial-out is refused while either path is still in progress, so at most one runs at
        // a time.
        if (isDialOutInProgress())
            return false;
        if (callMe) {
            CmmConfStatus ms = ConfMgr.getInstance().getConfStatusObj();
            return ms != null && ms.startCallOut(number);
        } else {
            return PTApp.getInstance().inviteCallOutUser(number, name);
        }
    }

    @Override
    public boolean isDialOutInProgress() {
        // A path counts as busy only if it reports a call-out in progress and its call status is
        // nonzero. Status 0 means no active call on that path.
        return (isCallOutInProgress2(true) && getCallStatus(true) != 0)
                || (isCallOutInProgress2(false) && getCallStatus(false) != 0);

    }

    private boolean isCallOutInProgress2(boolean callMe) {
        if (getMeetingStatus() != MeetingStatus.MEETING_STATUS_INMEETING) {
            return false;
        }
        // Uses the same split as dialOutUser. Call-me is checked on the conference status object,
        // and other call-outs on the PT app.
        if (callMe) {
            CmmConfStatus ms = ConfMgr.getInstance().getConfStatusObj();
            return ms != null && ms.isCallOutInProgress();
        } else {
            return PTApp.getInstance().isCallOutInProgress(null);
        }
    }

    @Override
    public boolean handZoomWebUrl(String url) {
        return PTApp.getInstance().handleZoomWebUrl(url);
    }

    private void notifyDialOutStatus(int status) {
        // Status 0 is never forwarded. Each nonzero code goes to every dial-out listener present
        // when the list is read.
        if (status == 0)
            return;
        IListener[] listeners = dialOutListeners.getAll();
        if (listeners != null) {
            for (IListener listener : listeners) {
                ((DialOutStatusListener) listener).onDialOutStatusChanged(status);
            }
        }

    }

    @Override
    public void addDialOutListener(DialOutStatusListener listener) {
        dialOutListeners.add(listener);
    }

    @Override
    public void removeDialOutListener(DialOutStatusListener listener) {
        dialOutListeners.remove(listener);
    }

    /**
     * @return true if in a meeting and the current user is its host.
     */
    @Override
    public boolean isCurrentMeetingHost() {
        if (getMeetingStatus() != MeetingStatus.MEETING_STATUS_INMEETING) {
            return false;
        }
        CmmUser myUser = ConfMgr.getInstance().getMyself();
        return myUser != null && myUser.isHost();
    }

    @Override
    public void addListener(MeetingServiceListener meetingServiceListener) {
        listeners.add(meetingServiceListener);
    }

    @Override
    public void removeListener(MeetingServiceListener meetingServiceListener) {
        listeners.remove(meetingServiceListener);
    }

    /**
     * Get this call id.
     *
     * @return current call id, or an empty string if the SDK is not initialized.
     */
    @Override
    public String getCurrentRtcMeetingID() {
        if (!sdk.isInitialized()) {
            return "";
        }
        return PTApp.getInstance().getActiveCallId();
    }

    /**
     * Get this meeting url.
     *
     * @return current meeting URL, or null if there is no active meeting.
     */
    @Override
    public String getCurrentMeetingUrl() {
        if (!sdk.isInitialized()) {
            return null;
        }
        MeetingInfoProtos.MeetingInfoProto activeMeetingItem = PTApp.getInstance().getActiveMeetingItem();
        if (activeMeetingItem != null) {
            return activeMeetingItem.getJoinMeetingUrl();
        }
        return null;
    }

    @Override
    public boolean isCurrentMeetingLocked() {
        if (getMeetingStatus() != MeetingStatus.MEETING_STATUS_INMEETING) {
            return false;
        }
        CmmConfStatus ms = ConfMgr.getInstance().getConfStatusObj();
        return ms != null && ms.isConfLocked();
    }

    @Override
    public void leaveCurrentMeeting(boolean end) {
        // Only a connecting, joined, waiting-room or waiting-for-host meeting can be left. In any
        // other state the call does nothing.
        if (getMeetingStatus() != MeetingStatus.MEETING_STATUS_CONNECTING && getMeetingStatus() != MeetingStatus.MEETING_STATUS_INMEETING
                && getMeetingStatus() != MeetingStatus.MEETING_STATUS_IN_WAITING_ROOM && getMeetingStatus() != MeetingStatus.MEETING_STATUS_WAITINGFORHOST) {
            return;
        }
        ConfMgr confMgr = ConfMgr.getInstance();
        CmmConfStatus ms = confMgr.getConfStatusObj();
        // Ending requires end=true and host rights according to the conference status. A non-host
        // passing end=true simply leaves, as does the case where no status object exists.
        if (ms != null && end && ms.isHost()) {
            confMgr.endConference();
        } else {
            confMgr.leaveConference();
        }
    }

    @Override
    public void returnToMeeting(Context context) {
        // With the customized meeting UI enabled, the method returns without opening any activity.
        if (SDKCustomizedMeetingUIHelper.isSdkUsingCustomizedMeetingUI()) {
            return;
        }
        if (getMeetingStatus() != MeetingStatus.MEETING_STATUS_CONNECTING && getMeetingStatus() != MeetingStatus.MEETING_STATUS_INMEETING
                && getMeetingStatus() != MeetingStatus.MEETING_STATUS_IN_WAITING_ROOM && getMeetingStatus() != MeetingStatus.MEETING_STATUS_WAITINGFORHOST) {
            return;
        }
        // A null context falls back to the application context.
        if (context == null) {
            context = VideoBoxApplication.getInstance();
        }
        Intent zoomWindow = new Intent(context, IntegrationActivity.class);
        zoomWindow.setAction(IntegrationActivity.ACTION_RETURN_TO_CONF);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK on
        // Android.
        if (!(context instanceof Activity)) {
            zoomWindow.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(zoomWindow);
    }

    @Override
    public void removeMeetingNotification(Context context) {
        // The notification is left in place when the customized meeting UI is in use.
        if (SDKCustomizedMeetingUIHelper.isSdkUsingCustomizedMeetingUI()) {
            return;
        }
        NotificationMgr.removeConfNotification(context);
    }

    @Override
    public void pauseCurrentMeeting() {
        if (getMeetingStatus() != MeetingStatus.MEETING_STATUS_INMEETING) {
            return;
        }
        // Audio is paused only during a joined meeting. resumeCurrentMeeting applies the same
        // check before resuming.
        ConfUI.getInstance().pauseAudio();
    }

    @Override
    public void resumeCurrentMeeting() {
        if (getMeetingStatus() != MeetingStatus.MEETING_STATUS_INMEETING) {
            return;
        }
        ConfUI.getInstance().resumeAudio();
    }

    @Override
    public MeetingStatus getMeetingStatus() {
        // Reporting IDLE when the SDK is not initialized also makes every INMEETING-gated method
        // return false or do nothing.
        if (!sdk.isInitialized()) {
            return MeetingStatus.MEETING_STATUS_IDLE;
        }
        return meetingStatus;
    }

    @Override
    public long getCurrentRtcMeetingNumber() {
        if (!sdk.isInitialized()) {
            return 0;
        }
        return PTApp.getInstance().getActiveMeetingNo();
    }

    /**
     * Builds a start URL from the params and options and opens it.
     */
    @Override
    public int startMeetingWithParams(Context context, StartMeetingParams params, MeetingOptions opts) {
        // Returns the same codes as joinMeetingWithParams: 0 when handed off, 99 for bad
        // parameters, 100 on URI failure, 101 for a busy or wrong login state.
        if (getMeetingStatus() != MeetingStatus.MEETING_STATUS_IDLE) {
            Log.e(TAG, "startMeetingWithParams: Already has a meeting in progress or is starting.");
            return 101;
        }
        if (context != null && params != null) {
            // Without a logged-in user, only StartMeetingParamsWithoutLogin is accepted. A null
            // context or params also returns 99.
            if (!sdk.isLoggedIn() && !(params instanceof StartMeetingParamsWithoutLogin)) {
                Log.e(TAG, "startMeetingWithParams: no login user  cannot start instant meeting");
                return 99;
            }
        } else {
            Log.e(TAG, "startMeetingWithParams: context cannot be null or empty");
            return 99;
        }

        if (!ZmStringUtils.isEmptyOrNull(params.meetingNo) && !ZmStringUtils.isEmptyOrNull(params.vanityID)) {
            Log.e(TAG, "startMeetingWithParams: Both meetingNo and vanityID have value,  please just set one of them");
            return 99;
        }

        boolean paramsWithoutLogin = params instanceof StartMeetingParamsWithoutLogin;
        if (paramsWithoutLogin) {
            StartMeetingParamsWithoutLogin paramsWithoutLogin2 = (StartMeetingParamsWithoutLogin) params;
            // For userType 0 with a meeting number, a number that parses to 0 without a vanity ID
            // returns 99, and a non-numeric number returns 99 through the catch.
            if (paramsWithoutLogin2.userType == 0 &&
                    !ZmStringUtils.isEmptyOrNull(params.meetingNo)) {
                try {
                    if (Long.parseLong(params.meetingNo) == 0 && ZmStringUtils.isEmptyOrNull(params.vanityID)) {
                        return 99;
                    }
                } catch (Exception e) {
                    return 99;
                }
            }
        }

        final StringBuilder sUri = new StringBuilder();
        sUri.append(getUriScheme(context) + "://");
        sUri.append(sdk.getDomain());
        sUri.append("/start?");
        sUri.append("confno=");
        if (!ZmStringUtils.isEmptyOrNull(params.meetingNo)) {
            sUri.append(params.meetingNo);
        } else if (!ZmStringUtils.isEmptyOrNull(params.vanityID)) {
            appendParam("0&sdkVanityID=", params.vanityID, sUri);
        } else {
            sUri.append("0");
        }

        if (paramsWithoutLogin) {

            // The without-login path needs a meeting number or vanity ID. It returns 101 if a user
            // is already logged in, and it needs userId, token and displayName.
            if (ZmStringUtils.isEmptyOrNull(params.meetingNo) && ZmStringUtils.isEmptyOrNull(params.vanityID)) {
                return 99;
            }

            //already login
            if (sdk.isLoggedIn()) {
                return 101;
            }

            StartMeetingParamsWithoutLogin params2 = (StartMeetingParamsWithoutLogin) params;
            if (ZmStringUtils.isEmptyOrNull(params2.userId) || ZmStringUtils.isEmptyOrNull(params2.zoomAccessToken) || ZmStringUtils.isEmptyOrNull(params2.displayName)) {
                Log.e(TAG, "StartMeetingParams4APIUser:  userId, zoomToken and displayName cannot be null or empty");
                return 99;
            }

            // Only userType values -1, 0, 1, 2, 3 and 4 are accepted. Anything else returns 99
            // before any credentials are appended.
            if (!(params2.userType == 0 ||
                    params2.userType == 1 ||
                    params2.userType == 2 ||
                    params2.userType == 3 ||
                    params2.userType == 4 ||
                    params2.userType == -1)) {
                Log.e(TAG, "StartMeetingParamsWithoutLogin: invalid userType: " + params2.userType);
                return 99;
            }

            // stype is the mapped code. For example, userType 2 gives &stype=0. The same userId is
            // sent as both sid and uid, and the token as zak.
            appendParam("&stype=", "" + getUserTypeCode(params2.userType), sUri);
            appendParam("&sid=", params2.userId, sUri);
            appendParam("&uid=", params2.userId, sUri);
            appendParam("&zak=", params2.zoomAccessToken, sUri);
            try {
                // The display name loses its newlines and is URL-encoded before appendParam adds
                // it. appendParam skips it if it is whitespace only.
                appendParam("&uname=", URLEncoder.encode(params2.displayName.replaceAll("\n", ""), "UTF-8"), sUri);
            } catch (UnsupportedEncodingException e) {
                Log.e(TAG, "startMeetingWithParams: URL encode displayName failed", e);
                return 100;
            }

        } else if (params instanceof StartMeetingParams) {
            // must be logged in
            if (!sdk.isLoggedIn()) {
                return 101;
            }
        } else {
            return 99;
        }

        appendOptions(opts, sUri);

        Uri uri;
        try {
            uri = Uri.parse(sUri.toString());
        } catch (Exception e) {
            Log.e(TAG, "startMeetingWithParams: Parse URL failed", e);
            return 100;
        }
        openMeetingUri(context, uri);
        return 0;
    }

    /**
     * Skips both the name and the value when the value is empty or whitespace only, so no dangling
     * key is written.
     */
    private void appendParam(String paramName, String str, StringBuilder sb) {
        if (!ZmStringUtils.isEmptyOrSpace(str)) {
            sb.append(paramName).append(str);
        }
    }

    /**
     * Starts an instant meeting as the logged-in user.
     */
    @Override
    public int startInstantMeeting(Context context, MeetingOptions opts) {
        // Returns 101 without a login. Otherwise it delegates with a new
        // StartMeetingParams4NormalUser, so validation and URI building are shared with
        // startMeetingWithParams.
        if (!sdk.isLoggedIn()) {
            return 101;
        }
        return startMeetingWithParams(context, new StartMeetingParams4NormalUser(), opts);
    }

    /**
     * Maps the SDK user type to the stype value of the start URL.
     */
    private int getUserTypeCode(int userType) {
        // Mapping: 0 to 99, 1 to 100, 2 to 0, 3 to 2, 4 to 101. Any other input, including -1,
        // keeps the default of 102.
        int code = 102;
        switch (userType) {
            case 0:
                code = 99;
                break;
            case 1:
                code = 100;
                break;
            case 2:
                code = 0;
                break;
            case 3:
                code = 2;
                break;
            case 4:
                code = 101;
                break;
            default:
                break;
        }
        return code;
    }

    private boolean handleConfStatus(int status) {

        // Unlisted codes keep the current status, which setMeetingStatus treats as unchanged, so
        // no listener fires.
        MeetingStatus newStatus = meetingStatus;

        switch (status) {
            case 2:
            case 5:
            case 10:
                newStatus = MeetingStatus.MEETING_STATUS_CONNECTING;
                break;
            case 14:
                newStatus = MeetingStatus.MEETING_STATUS_DISCONNECTING;
                break;
            case 21:
                newStatus = MeetingStatus.MEETING_STATUS_RECONNECTING;
                break;
            case 16:
                newStatus = MeetingStatus.MEETING_STATUS_WEBINAR_PROMOTE;
                break;
            case 17:
                newStatus = MeetingStatus.MEETING_STATUS_WEBINAR_DEPROMOTE;
                break;
            default:
                break;
        }

        setMeetingStatus(newStatus, 0, 0);
        // Always reports the event as handled, whether or not it changed the status.
        return true;
    }


    /**
     * Returns 0 when not in a meeting or when no conference status object exists.
     * isDialOutInProgress reads 0 as idle.
     */
    private int getCallStatus(boolean callMe) {
        if (getMeetingStatus() != MeetingStatus.MEETING_STATUS_INMEETING) {
            return 0;
        }
        if (callMe) {
            CmmConfStatus ms = ConfMgr.getInstance().getConfStatusObj();
            if (ms != null) {
                return ms.getCallMeStatus();
            }
            return 0;
        } else {
            return PTApp.getInstance().getCallOutStatus();
        }
    }


    /**
     * Collects the context-ready events; once all four flags are set the meeting
     * is reported as joined (or in the waiting room).
     */
    private boolean handleConfStatusWithValue(int status, long value) {

        // Event 39 sets the joined or waiting-room status at once, without waiting for the ready
        // flags, and leaves meetingFlags untouched.
        if (status == 39) {
            setMeetingStatus(MeetingStatusHelper.isInWaitingRoom() ? MeetingStatus.MEETING_STATUS_IN_WAITING_ROOM : MeetingStatus.MEETING_STATUS_INMEETING, 0, 0);
            return true;
        }
        // Repeated events OR in the same bit, so duplicates never complete the set early. For
        // example, events 8, 62, 6 and 5 move the flags 1, 3, 7, 15, and only the last triggers
        // the status change.
        boolean update = false;
        switch (status) {
            case 6:
                meetingFlags |= FLAG_ZPNS_CONF_CONTEXT_READY;
                update = true;
                break;
            case 8:
                meetingFlags |= FLAG_CMM_CONF_CONTEXT_READY;
                update = true;
                break;
            case 62:
                meetingFlags |= FLAG_ZPUS_CONF_CONTEXT_READY;
                update = true;
                break;
            case 5:
                meetingFlags |= FLAG_PARTICIPANTS_CONTEXT_READY;
                update = true;
                break;
        }

        if (update) {
            if (isFlagsComplete(meetingFlags)) {
                MeetingStatus newStatus = MeetingStatusHelper.isInWaitingRoom() ? MeetingStatus.MEETING_STATUS_IN_WAITING_ROOM : MeetingStatus.MEETING_STATUS_INMEETING;
                // The flags are cleared before the status is set, so the next round must collect
                // all four events again.
                meetingFlags = 0;
                setMeetingStatus(newStatus, 0, 0);
            }
        }
        return true;
    }

    @Override
    public void notifyVideoConfInstanceDestroyed() {
        // Partial flags are dropped together with the instance, so a later meeting starts counting
        // from zero.
        meetingFlags = 0;
        setMeetingStatus(MeetingStatus.MEETING_STATUS_IDLE, 0, 0);
    }

    private void setMeetingStatus(final MeetingStatus newStatus, final int failReason, final int extend) {
        // Setting the same status again is a no-op and notifies nobody.
        if (newStatus == meetingStatus) {
            return;
        }
        if (newStatus != null && meetingStatus != null) {
            ZMLog.d(TAG, "notifyMeetingStatus: old status=" + meetingStatus +
                    " new status" + newStatus);
        }

        // The field changes at once on the caller's thread. Listeners run later on the SDK main
        // handler, so getMeetingStatus already returns the new value before they are called.
        meetingStatus = newStatus;

        SDKMainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // The listener list is read when the posted task runs, not when the status
                // changed.
                IListener[] listeners = MeetingServiceImpl.this.listeners.getAll();
                if (listeners != null) {
                    for (IListener listener : listeners) {
                        ((MeetingServiceListener) listener).onMeetingStatusChanged(newStatus, failReason, extend);
                    }
                }
            }
        });
    }

    private boolean isFlagsComplete(int flags) {
        // 15 is the union of all four ready bits, 1|2|4|8.
        return flags == 15;
    }

    /**
     * Routes bridge callbacks to the status handlers. Callbacks it does not override keep the
     * simple listener's default behaviour.
     */
    private final SdkConfUIBridge.ISDKConfUIListener confUIListener
            = new SdkConfUIBridge.SimpleSDKConfUIListener() {

        @Override
        public boolean onConfStatusChanged(int status) {
            return handleConfStatus(status);
        }

        @Override
        public boolean onConfStatusChanged2(int event, long data) {
            return handleConfStatusWithValue(event, data);
        }


        @Override
        public void onJoinConfConfirmPasswordValidateResult(boolean success, boolean valid) {
            handlePasswordValidateResult(success, valid);
        }

    };


    private void handlePasswordValidateResult(boolean success, boolean valid) {
        // Only a successful and valid password check moves to WAITINGFORHOST. Any other result
        // leaves the status unchanged.
        if (valid && success) {
            setMeetingStatus(MeetingStatus.MEETING_STATUS_WAITINGFORHOST, 0, 0);
        }
    }

    @Override
    public void onConfFail(int failType, int err) {
        // Each failType maps to the failReason passed on, and err becomes the extend value. For
        // example, failType 5 gives FAILED with reason 15. Type 1 is ignored, and unlisted types
        // report reason 100.
        switch (failType) {
            case 1:
                break;
            case 4:
                setMeetingStatus(MeetingStatus.MEETING_STATUS_FAILED, 4, err);
                break;
            case 5:
                setMeetingStatus(MeetingStatus.MEETING_STATUS_FAILED, 15, err);
                break;
            case 8:
                setMeetingStatus(MeetingStatus.MEETING_STATUS_FAILED, 21, err);
                break;
            case 10:
                setMeetingStatus(MeetingStatus.MEETING_STATUS_FAILED, 10, err);
                break;
            case 11:
                setMeetingStatus(MeetingStatus.MEETING_STATUS_FAILED, 5, err);
                break;
            case 12:
                setMeetingStatus(MeetingStatus.MEETING_STATUS_FAILED, 6, err);
                break;
            case 13:
                setMeetingStatus(MeetingStatus.MEETING_STATUS_FAILED, 11, err);
                break;
            case 14:
                setMeetingStatus(MeetingStatus.MEETING_STATUS_FAILED, 8, err);
                break;
            case 15:
                setMeetingStatus(MeetingStatus.MEETING_STATUS_FAILED, 9, err);
                break;
            case 17:
                setMeetingStatus(MeetingStatus.MEETING_STATUS_FAILED, 13, err);
                break;
            case 18:
                setMeetingStatus(MeetingStatus.MEETING_STATUS_FAILED, 14, err);
                break;
            case 19:
                setMeetingStatus(MeetingStatus.MEETING_STATUS_FAILED, 7, err);
                break;
            case 20:
                setMeetingStatus(MeetingStatus.MEETING_STATUS_FAILED, 12, err);
                break;
            case 21:
                setMeetingStatus(MeetingStatus.MEETING_STATUS_FAILED, 16, err);
                break;
            case 22:
                setMeetingStatus(MeetingStatus.MEETING_STATUS_FAILED, 17, err);
                break;
            case 23:
                setMeetingStatus(MeetingStatus.MEETING_STATUS_FAILED, 18, err);
                break;
            case 24:
                setMeetingStatus(MeetingStatus.MEETING_STATUS_FAILED, 19, err);
                break;
            case 26:
                setMeetingStatus(MeetingStatus.MEETING_STATUS_FAILED, 20, err);
                break;
            default:
                setMeetingStatus(MeetingStatus.MEETING_STATUS_FAILED, 100, err);
                break;
        }
    }

    @Override
    public void onCallOutStatusChanged(int status) {
        // Call-out and call-me events share one notifier, so listeners cannot tell the two paths
        // apart by the callback alone.
        notifyDialOutStatus(status);
    }

    @Override
    public void onCallMeStatusChanged(int status) {
        notifyDialOutStatus(status);
    }

    /**
     * Append options as parameters.
     */
    private void appendOptions(MeetingOptions opts, StringBuilder sUri) {
        // The watermark flag is checked before opts. When opts is null, this is the only option
        // that can be added, and no zc value is written.
        if (PTApp.getInstance().isSdkNeedWaterMark()) {
            sUri.append("&show_water_mark=1");
        }
        if (opts != null) {
            if (!ZmStringUtils.isEmptyOrNull(opts.participant_id)) {
                sUri.append("&participantid=");
                try {
                    sUri.append(URLEncoder.encode(opts.participant_id, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    Log.e(TAG, "URL encode participantid failed", e);
                }
            }

            if (!ZmStringUtils.isEmptyOrNull(opts.custom_meeting_id)) {
                sUri.append("&custom_meeting_id=");
                try {
                    sUri.append(URLEncoder.encode(opts.custom_meeting_id, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    Log.e(TAG, "URL encode custom_meeting_id failed", e);
                }
            }

            if (opts.no_driving_mode) {
                sUri.append("&no_driving_mode=1");
            }

            if (opts.no_invite) {
                sUri.append("&no_invite=1");
            }

            if (opts.no_meeting_end_message) {
                sUri.append("&no_meeting_end_message=1");
            }

            if (opts.no_meeting_error_message) {
                sUri.append("&no_meeting_error_message=1");
            }

            if (opts.no_titlebar) {
                sUri.append("&no_titlebar=1");
            }

            // Hiding the bottom toolbar also adds keep_voip=1. no_disconnect_audio does the same,
            // so with both set the parameter appears twice.
            if (opts.no_bottom_toolbar) {
                sUri.append("&no_bottom_toolbar=1");
                sUri.append("&keep_voip=1");
            }

            if (opts.no_dial_in_via_phone) {
                sUri.append("&no_dial_in_via_phone=1");
            }

            if (opts.no_webinar_register_dialog) {
                sUri.append("&no_webinar_register_dialog=1");
            }

            if (opts.no_unmute_confirm_dialog) {
                sUri.append("&no_unmute_dialog=1");
            }

            if (opts.no_dial_out_to_phone) {
                sUri.append("&no_dial_out_to_phone=1");
            }

            if (opts.no_disconnect_audio) {
                sUri.append("&no_disconnect_audio=1");
                sUri.append("&keep_voip=1");
            }

            if(opts.no_share){
                sUri.append("&no_share=1");
            }

            // Both view and invite options are always written when opts is non-null, even at their
            // default values.
            sUri.append("&meeting_views_options=" + opts.meeting_views_options);

            sUri.append("&invite_options=" + opts.invite_options);

            // zc is a bit field: no_video sets 16 and no_audio sets 8. Both give &zc=24, and
            // neither gives &zc=0.
            int zc = 0;

            if (opts.no_video) {
                zc |= 1 << 4;
            }


            // The webinar token and the join-specific no_audio flag are read only from
            // JoinMeetingOptions. StartMeetingOptions adds just its own no_audio bit.
            if (opts instanceof JoinMeetingOptions) {
                JoinMeetingOptions joinMeetingOpts = (JoinMeetingOptions) opts;
                if (!ZmStringUtils.isEmptyOrNull(joinMeetingOpts.webinar_token)) {
                    sUri.append("&tk=");
                    try {
                        sUri.append(URLEncoder.encode(joinMeetingOpts.webinar_token, "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        Log.e(TAG, "URL encode webinar_token failed", e);
                    }
                }

                if (joinMeetingOpts.no_audio) {
                    zc |= 1 << 3;
                }
            } else if (opts instanceof StartMeetingOptions) {
                StartMeetingOptions startMeetingOpts = (StartMeetingOptions) opts;

                if (startMeetingOpts.no_audio) {
                    zc |= 1 << 3;
                }

            } else if (opts instanceof InstantMeetingOptions) {
            }

            sUri.append("&zc=" + zc);
        }
    }


    private void openMeetingUri(Context context, Uri uri) {
        // The customized path needs both the app capability and the stored preference. It then
        // marks the conference UI as preloaded and passes the URI string to the mainboard instead
        // of starting an activity.
        boolean useCustomizedUI = PTApp.getInstance().isSdkEnableCustomizedUI()
                && PreferenceUtil.readBooleanValue("sdk_use_customized_meeting_ui", false);
        if (useCustomizedUI) {
            VideoBoxApplication.getInstance().setConfUIPreloaded(true);
            Mainboard.getMainboard().notifyUrlAction(uri.toString());
        } else {
            // The default path sends the URI as a browsable VIEW intent in a new task, so any
            // context type can start it.
            final Intent intent = new Intent(context, JoinByURLActivity.class);
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(uri);
            context.startActivity(intent);
        }
    }

    /**
     * Get the scheme from the string resources
     */
    private String getUriScheme(Context context) {
        // Reads the scheme from string resources and falls back to a fixed scheme when the
        // resource is empty.
        String scheme = context.getString(R.string.zm_zoom_scheme);
        if (ZmStringUtils.isEmptyOrNull(scheme)) {
            scheme = "zoomus";
        }
        return scheme;
    }

    @Override
    public boolean isInviteRoomSystemSupported() {
        // Uses the same checks as isDialoutSupported, but the answer comes from the meeting's
        // H.323 flag.
        if(getMeetingStatus() != MeetingStatus.MEETING_STATUS_INMEETING) {
            return false;
        }
        CmmConfContext confContext = ConfMgr.getInstance().getConfContext();
        if (confContext == null) {
            return false;
        }
        MeetingInfoProtos.MeetingInfoProto meetingItem = confContext.getMeetingItem();
        if (meetingItem == null) {
            return false;
        }
        return meetingItem.getIsH323Enabled();
    }

    private PTUI.IPTUIListener ptuiListener = new PTUI.IPTUIListener() {
        @Override
        public void onPTAppEvent(int evenType, long lParam) {
            // Only event 58 is handled: it reports FAILED with reason 4, narrows lParam to int as
            // extend, then leaves the conference. Other events are ignored.
            switch (evenType) {
                case 58:
                    setMeetingStatus(MeetingStatus.MEETING_STATUS_FAILED, 4, (int)lParam);
                    ConfMgr.getInstance().leaveConference();
                    break;
            }
        }

        @Override
        public void onPTAppCustomEvent(int evenType, long lParam) {

        }

        @Override
        public void onDataNetworkStatusChanged(boolean connected) {

        }
    };

}
