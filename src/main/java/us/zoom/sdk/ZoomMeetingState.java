/*
 * Static helpers that decide whether the SDK may act in the current meeting and that convert
 * native user objects into InMeetingUserInfo. The state checks query Mainboard and the ConfMgr
 * singleton on each call. isMeetingOperable chains them in order: conference app created,
 * connected, not in silent mode, and optionally not a view-only webinar. isCallAllowed throttles
 * repeated calls per calling method through the SDK conference context. The two converters build
 * an InMeetingUserInfo from a CmmUser or a Q&A buddy and work out the user's role.
 */
package us.zoom.sdk;

import com.belrozo.videobox.confapp.CmmConfContext;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfAppProtos;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.SDKConfContext;
import com.belrozo.videobox.confapp.bo.BOMgr;
import com.belrozo.videobox.confapp.qa.ZoomQABuddy;
import com.belrozo.videobox.mainboard.Mainboard;

class ZoomMeetingState {

    static public boolean isSDKConfAppCreated() {
        Mainboard mainboard = Mainboard.getMainboard();
        if (mainboard != null && mainboard.isSDKConfAppCreated()) {
            return true;
        }
        return false;
    }

    static public boolean isHostOrCoHost() {
        // Returns false when the local user object is missing.
        CmmUser myself = ConfMgr.getInstance().getMyself();
        if (myself != null && (myself.isHost() || myself.isCoHost())) {
            return true;
        }
        return false;
    }

    /**
     * Same as isMeetingOperable(true), so a view-only webinar also counts as not operable.
     */
    static public boolean canOperateInMeeting() {
        return isMeetingOperable(true);
    }

    static public boolean isInSilentMode() {
        CmmConfContext confContext = ConfMgr.getInstance().getConfContext();
        if (confContext != null && confContext.inSilentMode()) {
            return true;
        }
        return false;
    }

    /**
     * Synchronized on the class, so concurrent callers are checked one after another.
     */
    static public synchronized boolean isCallAllowed() {
        //get the caller stack frame
        final int callerStackFrameIndex = 3;
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();

        // A fixed frame index on the current stack identifies the calling method. The class and
        // method names of that frame form the key checked below.
        StackTraceElement stackTraceElement = stackTraceElements[callerStackFrameIndex];

        CmmConfContext confContext = ConfMgr.getInstance().getConfContext();
        if (stackTraceElement == null || confContext == null) {
            //can't get method info, allow it anyway
            return true;
        }

        SDKConfContext context = confContext.getSDKConfContext();
        if (context != null) {
            // Example: a frame for method bar in class a.Foo gives the key "a.Foo.bar". That key
            // goes with the 500 interval to isVaildCallForSDK, whose answer is returned.
            String callMethodInfo = stackTraceElement.getClassName()
                    + "." + stackTraceElement.getMethodName();
            int minValidCallInterval = 500;
            return context.isVaildCallForSDK(callMethodInfo, minValidCallInterval);
        }

        //allow call if context isn't created
        return true;
    }

    static public boolean isWebinarMeeting() {
        CmmConfContext confContext = ConfMgr.getInstance().getConfContext();
        if (confContext != null) {
            return confContext.isWebinar();
        }
        return false;
    }

    static public boolean isWebinarViewOnly() {
        // Requires both a webinar and a view-only meeting, so a view-only meeting that is not a
        // webinar gives false.
        return isWebinarMeeting() && ConfMgr.getInstance().isViewOnlyMeeting();
    }

    static public boolean isMeetingOperable(boolean excludeWebinarViewOnly) {
        // The checks run in this order, and the first one that fails returns false. Passing false
        // skips only the webinar view-only check.
        if (!isSDKConfAppCreated()) {
            return false;
        }

        ConfMgr confMgr = ConfMgr.getInstance();
        if (!confMgr.isConfConnected()) {
            return false;
        }

        if (isInSilentMode()) {
            return false;
        }

        if (excludeWebinarViewOnly && isWebinarViewOnly()) {
            return false;
        }
        return true;
    }

    static public InMeetingUserInfo getUserInfoFromUser(CmmUser user) {
        // Node id, screen name, silent mode, raise-hand state, picture path, H.323 and call-in
        // flags are read from the user and handed to the new info object before the role is
        // chosen.
        InMeetingUserInfo userInfo = new InMeetingUserInfo();
        userInfo.a(user.getNodeId());
        userInfo.b(user.getScreenName());
        userInfo.a(user.inSilentMode());
        userInfo.b(user.getRaiseHandState());
        userInfo.a(user.getSmallPicPath());
        userInfo.setH323User(user.isH323User());
        userInfo.setPureCallInUser(user.isPureCallInUser());

        // Role priority is host, then co-host, then panelist for a webinar user who is neither
        // kind of view-only user; everyone else stays attendee. Inside a breakout meeting, the
        // moderator flag overrides all of these. Example: a co-host who is breakout moderator ends
        // up as USERROLE_BREAKOUTROOM_MODERATOR.
        InMeetingUserInfo.InMeetingUserRole role = InMeetingUserInfo.InMeetingUserRole.USERROLE_ATTENDEE;
        if (user.isHost()) {
            role = InMeetingUserInfo.InMeetingUserRole.USERROLE_HOST;
        } else if (user.isCoHost()) {
            role = InMeetingUserInfo.InMeetingUserRole.USERROLE_COHOST;
        } else if (isWebinarMeeting() && !user.isViewOnlyUser() && !user.isViewOnlyUserCanTalk()) {
            role = InMeetingUserInfo.InMeetingUserRole.USERROLE_PANELIST;
        }

        BOMgr boMgr = ConfMgr.getInstance().getBOMgr();
        if (boMgr != null && boMgr.isInBOMeeting()) {
            if (user.isBOModerator()) {
                role = InMeetingUserInfo.InMeetingUserRole.USERROLE_BREAKOUTROOM_MODERATOR;
            }
        }

        userInfo.a(role);

        // Video and audio status are copied only when the native status objects exist; otherwise
        // the info keeps the status values it was created with.
        ConfAppProtos.CmmVideoStatus cmmVideoStatus = user.getVideoStatusObj();
        if (cmmVideoStatus != null) {
            userInfo.getVideoStatus().a(cmmVideoStatus.getIsSending());
            userInfo.getVideoStatus().a(cmmVideoStatus.getVideoQuality());
        }

        ConfAppProtos.CmmAudioStatus cmmAudioStatus = user.getAudioStatusObj();
        if (cmmAudioStatus != null) {
            userInfo.getAudioStatus().a(cmmAudioStatus.getIsMuted());
            userInfo.getAudioStatus().b(cmmAudioStatus.getIsTalking());
            userInfo.getAudioStatus().a(cmmAudioStatus.getAudiotype());
        }

        // Webinar attendee status is set only for view-only users, recording whether they can
        // talk.
        if (user.isViewOnlyUser() || user.isViewOnlyUserCanTalk()) {
            userInfo.getWebinarAttendeeStatus().a(user.isViewOnlyUserCanTalk());
        }

        return userInfo;
    }

    static public InMeetingUserInfo getUserInfoFromQABuddy(ZoomQABuddy buddy) {
        InMeetingUserInfo userInfo = new InMeetingUserInfo();
        userInfo.a(buddy.getNodeID());
        userInfo.b(buddy.getName());
        userInfo.b(buddy.getRaiseHandStatus());

        // Role codes 2, 1 and 0 map to host, panelist and attendee, and any other code leaves
        // USERROLE_NONE.
        InMeetingUserInfo.InMeetingUserRole role = InMeetingUserInfo.InMeetingUserRole.USERROLE_NONE;
        switch (buddy.getRole()) {
            case 2:
                role = InMeetingUserInfo.InMeetingUserRole.USERROLE_HOST;
                break;
            case 1:
                role = InMeetingUserInfo.InMeetingUserRole.USERROLE_PANELIST;
                break;
            case 0:
                role = InMeetingUserInfo.InMeetingUserRole.USERROLE_ATTENDEE;
                break;
        }
        userInfo.a(role);
        // Unlike the CmmUser path, the can-talk flag is set for every buddy whatever its role.
        userInfo.getWebinarAttendeeStatus().a(buddy.isAttendeeCanTalk());

        return userInfo;
    }
}
