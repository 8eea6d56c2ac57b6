/*
 * Connects the app's share API to the conference share session and turns conference events into
 * share listener calls. Each query or command checks the meeting state, then gets the
 * ShareSessionMgr from ConfMgr, and returns false or an error code when either step fails. A
 * started view share is kept in one field that acts as a single slot. stopShareView or conference
 * status 1 empties it. A bridge listener, registered in the constructor, maps user IDs to node IDs
 * and forwards statuses 52 and 53 to share listeners. It also passes annotation start and stop to
 * SDKScreenShareMgr while the screen is being shared under a customized UI.
 */
package us.zoom.sdk;

import android.content.Intent;

import com.belrozo.annotate.AnnoDataMgr;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.SdkConfUIBridge;
import com.belrozo.videobox.confapp.ShareSessionMgr;
import com.belrozo.videobox.sdk.SDKCustomizedMeetingUIHelper;
import com.belrozo.videobox.sdk.SDKScreenShareMgr;
import com.belrozo.videobox.share.ScreenShareMgr;

import us.zoom.androidlib.util.IListener;
import us.zoom.androidlib.util.ListenerList;

/**
 * Manager for meeting share. 
 */
class InMeetingShareManager implements InMeetingShareController {

    /**
     * Holds InMeetingShareListener instances only: dispatchUserStatus casts every entry back to
     * that type.
     */
    private ListenerList listeners = new ListenerList();

    /**
     * The view being shared, or null. While it is set, startShareViewContent refuses another view;
     * stopShareView or conference status 1 stops it and resets it to null.
     */
    private MobileRTCShareView shareView;

    private SdkConfUIBridge.ISDKConfUIListener sdkConfUIListener = new SdkConfUIBridge.SimpleSDKConfUIListener() {

        @Override
        public boolean onUserStatusChanged(int status, long userId, int userStatus) {
            return dispatchUserStatus(status, userId);
        }

        @Override
        public boolean onConfStatusChanged2(int status, long lParam) {
            // On conference status 1 the view share is torn down as in stopShareView, but the
            // share session itself is not stopped here.
            if (status == 1) {
                if (shareView != null) {
                    shareView.stop();
                    shareView = null;
                }
            }
            // Returns true whether or not status 1 matched.
            return true;
        }

        @Override
        public void onAnnotateStartedUp(boolean bAttendeeEnabled, long lHostSharing) {
            // Forwards only when the customized meeting UI is in use and isSharingScreen holds,
            // meaning this user is sharing and a screen capture manager reports an active share.
            if (SDKCustomizedMeetingUIHelper.isSdkUsingCustomizedMeetingUI()) {
                if (isSharingScreen()) {
                    SDKScreenShareMgr.getInstance().onAnnotateStartedUp(bAttendeeEnabled, lHostSharing);
                }
            }
        }

        @Override
        public void onAnnotateShutDown() {
            if (SDKCustomizedMeetingUIHelper.isSdkUsingCustomizedMeetingUI()) {
                if (isSharingScreen()) {
                    SDKScreenShareMgr.getInstance().onAnnotateShutDown();
                }
            }

        }
    };

    /**
     * Registration happens here, so bridge events begin reaching this manager as soon as an
     * instance exists.
     */
    public InMeetingShareManager() {
        SdkConfUIBridge.getInstance().addListener(sdkConfUIListener);
    }

    /**
     * Returns false when there is no share object, otherwise stopShare's result; both stop methods
     * turn false into SDKERR_OTHER_ERROR.
     */
    private boolean stopShareSession() {
        ShareSessionMgr shareObj = ConfMgr.getInstance().getShareObj();
        if (null == shareObj) {
            return false;
        }
        return shareObj.stopShare();
    }

    /**
     * Add listener.
     * 
     * @param listener {@link InMeetingShareListener}
     */
    @Override
    public void addListener(InMeetingShareListener listener) {
        listeners.add(listener);
    }

    /**
     * @return true is other users' share(except current user) in meeting; false else.
     */
    @Override
    public boolean isOtherSharing() {
        // This query checks isMeetingOperable(false) rather than canOperateInMeeting, which the
        // other methods use.
        if (!ZoomMeetingState.isMeetingOperable(false)) {
            return false;
        }
        ShareSessionMgr shareObj = ConfMgr.getInstance().getShareObj();
        if (null == shareObj) {
            return false;
        }
        // 3: another user is sharing
        return shareObj.getShareStatus() == 3;
    }

    /**
     * Whether a user supports shared content annotation.
     * 
     * @param userId User ID
     * @return true if supports shared content annotation; false else.
     */
    @Override
    public boolean isSenderSupportAnnotation(long userId) {
        if (!ZoomMeetingState.canOperateInMeeting()) {
            return false;
        }
        ShareSessionMgr shareObj = ConfMgr.getInstance().getShareObj();
        if (null == shareObj) {
            return false;
        }
        return shareObj.senderSupportAnnotation(userId);
    }

    /**
     * Whether share is locked in a meeting.
     * 
     * @return true if share is locked; false else.
     */
    @Override
    public boolean isShareLocked() {
        if (!ZoomMeetingState.canOperateInMeeting()) {
            return false;
        }
        return ConfMgr.getInstance().isShareLocked();
    }

    /**
     * @return true is current user is sharing in meeting; false else.
     */
    @Override
    public boolean isSharingOut() {
        if (!ZoomMeetingState.canOperateInMeeting()) {
            return false;
        }
        ShareSessionMgr shareObj = ConfMgr.getInstance().getShareObj();
        if (null == shareObj) {
            return false;
        }
        // 2: the current user is sharing
        return shareObj.getShareStatus() == 2;
    }

    /**
     * @return true is current user is sharing screen content in meeting; false else.
     */
    @Override
    public boolean isSharingScreen() {
        if (!ZoomMeetingState.canOperateInMeeting()) {
            return false;
        }

        // Screen sharing is a narrower case of sharing out: share status 2 must hold first, then
        // SDKScreenShareMgr or ScreenShareMgr must report an active share.
        boolean ret = isSharingOut();
        if (!ret) {
            return false;
        }

        ret = SDKScreenShareMgr.getInstance().isSharing() || ScreenShareMgr.getInstance().isSharing();
        return ret;
    }

    /**
     * Lock or unlock share for meeting.
     * 
     * @param lock true to lock share; false to unlock. 
     * @return An error code. {@link MobileRTCSDKError}.
     */
    @Override
    public MobileRTCSDKError lockShare(boolean lock) {
        if (!ZoomMeetingState.canOperateInMeeting()) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }
        // Without a local user object the call counts as wrong usage, not as a permission failure.
        CmmUser user = ConfMgr.getInstance().getMyself();
        if (null == user) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }
        // Only host or co-host may lock. For example, a plain attendee gets SDKERR_NO_PERMISSION
        // before any command is sent.
        if (!user.isHost() && !user.isCoHost()) {
            return MobileRTCSDKError.SDKERR_NO_PERMISSION;
        }
        // conference commands: 82 locks share, 83 unlocks it
        if (ConfMgr.getInstance().handleConfCmd(
                lock ? 82 : 83)) {
            return MobileRTCSDKError.SDKERR_SUCCESS;
        } else {
            return MobileRTCSDKError.SDKERR_OTHER_ERROR;
        }
    }

    /**
     * Remove listener.
     * 
     * @param listener {@link InMeetingShareListener}
     */
    @Override
    public void removeListener(InMeetingShareListener listener) {
        listeners.remove(listener);
    }

    /**
     * Start share screen instance for meeting.
     * @return An error code. {@link MobileRTCSDKError}.
     */
    @Override
    public MobileRTCSDKError startShareScreenContent() {
        if (!ZoomMeetingState.canOperateInMeeting()) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }
        if (ZoomMeetingState.isWebinarViewOnly()) {
            return MobileRTCSDKError.SDKERR_NO_PERMISSION;
        }

        // The capture object is set first, and only its result decides between success and
        // SDKERR_OTHER_ERROR.
        boolean ret = enableCaptureObject();

        if (SDKScreenShareMgr.getInstance().isSharing()) {
            SDKScreenShareMgr.getInstance().startShare();
        }

        if (ret) {
            return MobileRTCSDKError.SDKERR_SUCCESS;
        } else {
            return MobileRTCSDKError.SDKERR_OTHER_ERROR;
        }
    }

    /**
     * Start share screen session for meeting.
     * @param mediaProjectionUserData The screen capture data used to start the share.
     * @return An error code. {@link MobileRTCSDKError}.
     */
    @Override
    public MobileRTCSDKError startShareScreenSession(Intent mediaProjectionUserData) {
        if (!ZoomMeetingState.canOperateInMeeting()) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }
        if (ZoomMeetingState.isWebinarViewOnly()) {
            return MobileRTCSDKError.SDKERR_NO_PERMISSION;
        }

        // A null projection intent is rejected before the share session starts, so no session is
        // begun without capture data.
        if (mediaProjectionUserData == null) {
            return MobileRTCSDKError.SDKERR_INVALID_PARAMETER;
        }

        // startShareViewSession repeats the meeting and webinar checks. Any non-success from it,
        // such as WRONG_USEAGE for a missing share object, becomes SDKERR_OTHER_ERROR here, and
        // prepare is then skipped.
        MobileRTCSDKError errorCode = startShareViewSession();
        if (errorCode == MobileRTCSDKError.SDKERR_SUCCESS) {
            //Start SDK screen share delegate
            SDKScreenShareMgr.getInstance().prepare(mediaProjectionUserData);
            return MobileRTCSDKError.SDKERR_SUCCESS;
        }

        return MobileRTCSDKError.SDKERR_OTHER_ERROR;
    }

    /**
     * Start share view instance.
     * 
     * @param shareView {@link MobileRTCShareView}.
     * @return An error code. {@link MobileRTCSDKError}.
     */
    @Override
    public MobileRTCSDKError startShareViewContent(MobileRTCShareView shareView) {
        if (!ZoomMeetingState.canOperateInMeeting()) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }
        if (ZoomMeetingState.isWebinarViewOnly()) {
            return MobileRTCSDKError.SDKERR_NO_PERMISSION;
        }
        // A view that is already held gives SDKERR_INVALID_PARAMETER, so stopShareView must run
        // before another view can be started.
        if (this.shareView != null) {
            return MobileRTCSDKError.SDKERR_INVALID_PARAMETER;
        }
        // The view is stored before capture is enabled, so stopShareView and conference status 1
        // can reach it later.
        this.shareView = shareView;
        boolean ret = enableCaptureObject();
        shareView.start(true);
        if (ret) {
            return MobileRTCSDKError.SDKERR_SUCCESS;
        } else {
            return MobileRTCSDKError.SDKERR_OTHER_ERROR;
        }
    }

    /**
     * Start share service for meeting.
     * 
     * @return An error code. {@link MobileRTCSDKError}.
     */
    @Override
    public MobileRTCSDKError startShareViewSession() {
        if (!ZoomMeetingState.canOperateInMeeting()) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }
        if (ZoomMeetingState.isWebinarViewOnly()) {
            return MobileRTCSDKError.SDKERR_NO_PERMISSION;
        }
        ShareSessionMgr shareObj = ConfMgr.getInstance().getShareObj();
        if (null == shareObj) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }
        if (shareObj.startShare()) {
            // After a successful start, attendee annotation on this user's shared content follows
            // the disable flag kept by AnnoDataMgr.
            ShareSessionMgr mgr = ConfMgr.getInstance().getShareObj();
            if (mgr != null) {
                mgr.DisableAttendeeAnnotationForMySharedContent(AnnoDataMgr.getInstance().getAttendeeAnnotateDisable());
            }
            return MobileRTCSDKError.SDKERR_SUCCESS;
        } else {
            return MobileRTCSDKError.SDKERR_OTHER_ERROR;
        }
    }

    /**
     * Stop share screen for meeting.
     * 
     * @return An error code. {@link MobileRTCSDKError}.
     */
    @Override
    public MobileRTCSDKError stopShareScreen() {
        // Screen capture stops before the meeting checks, so it ends even when the method then
        // returns WRONG_USEAGE or NO_PERMISSION.
        if (SDKScreenShareMgr.getInstance().isSharing()) {
            SDKScreenShareMgr.getInstance().stopShare();
        }

        if (!ZoomMeetingState.canOperateInMeeting()) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }
        if (ZoomMeetingState.isWebinarViewOnly()) {
            return MobileRTCSDKError.SDKERR_NO_PERMISSION;
        }

        if (stopShareSession()) {
            return MobileRTCSDKError.SDKERR_SUCCESS;
        } else {
            return MobileRTCSDKError.SDKERR_OTHER_ERROR;
        }
    }

    /**
     * Stop share for meeting.
     * 
     * @return An error code. {@link MobileRTCSDKError}.
     */
    @Override
    public MobileRTCSDKError stopShareView() {
        // The view is stopped and cleared before the meeting checks, so the slot frees even if
        // this call then reports an error.
        if (shareView != null) {
            shareView.stop();
            shareView = null;
        }
        if (!ZoomMeetingState.canOperateInMeeting()) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }
        if (ZoomMeetingState.isWebinarViewOnly()) {
            return MobileRTCSDKError.SDKERR_NO_PERMISSION;
        }
        if (stopShareSession()) {
            return MobileRTCSDKError.SDKERR_SUCCESS;
        } else {
            return MobileRTCSDKError.SDKERR_OTHER_ERROR;
        }
    }

    /**
     * Used by both content start methods. Returns false if the meeting can't be operated or there
     * is no share object, otherwise the result of setCaptureObject(false).
     */
    private boolean enableCaptureObject() {
        if (!ZoomMeetingState.canOperateInMeeting()) {
            return false;
        }
        ShareSessionMgr shareObj = ConfMgr.getInstance().getShareObj();
        if (null == shareObj) {
            return false;
        }
        return shareObj.setCaptureObject(false);
    }

    private boolean dispatchUserStatus(int status, long userId) {
        // In silent mode events are reported as handled (true) but never reach listeners.
        if (ZoomMeetingState.isInSilentMode()) {
            return true;
        }

        long nodeId = getUserNodeId(userId);
        // An unresolved user (node id -1) stops dispatch for every status except 52. For 52,
        // listeners get -1 as the node id. For example, status 53 for an unknown user ID returns
        // false and no listener is called.
        if ((nodeId == -1) && (status != 52)) {
            return false;
        }

        // Listeners receive the node id, not the incoming user ID. Other statuses pass through the
        // loop without a call and still return true.
        IListener[] all = listeners.getAll();
        if (all != null) {
            for (IListener listener : all) {
                InMeetingShareListener l = (InMeetingShareListener) listener;
                switch (status) {
                    case 52:
                        l.onShareActiveUser(nodeId);
                        break;
                    case 53:
                        l.onShareUserReceivingStatus(nodeId);
                        break;
                }
            }
        }
        return true;
    }

    private long getUserNodeId(long userId) {
        CmmUser user = ConfMgr.getInstance().getUserById(userId);
        // -1 marks a user ID that ConfMgr cannot resolve; dispatchUserStatus tests for exactly
        // this value.
        return (user != null ? user.getNodeId() : -1L);
    }

}
