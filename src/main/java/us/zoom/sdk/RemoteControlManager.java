package us.zoom.sdk;

import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.SdkConfUIBridge;
import com.belrozo.videobox.confapp.ShareSessionMgr;

import us.zoom.androidlib.util.IListener;
import us.zoom.androidlib.util.ListenerList;

/**
 * Manager for remote control.
 */
class RemoteControlManager implements InMeetingRemoteController {
    /**
     * Holds the app's InMeetingRemoteControlListener objects. dispatchUserStatus casts every entry
     * to that type, so only addListener should put entries here.
     */
    private ListenerList listeners = new ListenerList();

    /**
     * Bridge callback that forwards user-status events. The third argument, userStatus, is not
     * passed on.
     */
    private SdkConfUIBridge.ISDKConfUIListener sdkConfUIListener = new SdkConfUIBridge.SimpleSDKConfUIListener() {

        @Override
        public boolean onUserStatusChanged(int status, long userId, int userStatus) {
            return dispatchUserStatus(status, userId);
        }
    };

    public RemoteControlManager() {
        // Registers with the bridge singleton on construction, so events start reaching
        // dispatchUserStatus as soon as the manager exists.
        SdkConfUIBridge.getInstance().addListener(sdkConfUIListener);
    }

    /**
     * Add listener.
     * 
     * @param listener {@link InMeetingRemoteControlListener}
     */
    @Override
    public void addListener(InMeetingRemoteControlListener listener) {
        listeners.add(listener);
    }

    /**
     * Grab remote control privilege.
     * 
     * @return An error code. {@link MobileRTCSDKError}.
     * @see InMeetingRemoteControlListener#onUserGetRemoteControlPrivilege(long).
     */
    @Override
    public MobileRTCSDKError grabRemoteControl() {
        // Every operation follows one pattern. A meeting state that forbids operation, or a
        // missing share object, gives OTHER_ERROR. A false result from the share object gives
        // NO_PERMISSION, whatever caused it.
        if (!ZoomMeetingState.canOperateInMeeting()) {
            return MobileRTCSDKError.SDKERR_OTHER_ERROR;
        }
        ShareSessionMgr shareObj = ConfMgr.getInstance().getShareObj();
        if (null == shareObj) {
            return MobileRTCSDKError.SDKERR_OTHER_ERROR;
        }
        // Requests control for the local user, who is identified by node ID rather than user ID.
        if (!shareObj.grabRemoteControl(ConfMgr.getInstance().getMyself().getNodeId())) {
            return MobileRTCSDKError.SDKERR_NO_PERMISSION;
        } else {
            return MobileRTCSDKError.SDKERR_SUCCESS;
        }
    }

    /**
     * Whether the given user has remote control privilege.
     * 
     * @param userId User ID.
     * @return true if the user has the privilege; false else.
     */
    @Override
    public boolean hasRemoteControlPrivilegeWithUserId(long userId) {
        // Returns false, not an error, when the meeting state or share object rules out an answer.
        // That false cannot be told apart from "no privilege".
        if (!ZoomMeetingState.canOperateInMeeting()) {
            return false;
        }
        ShareSessionMgr shareObj = ConfMgr.getInstance().getShareObj();
        if (null == shareObj) {
            return false;
        }
        return shareObj.hasRemoteControlPrivilegeWithUserId(userId);
    }

    /**
     * @return true is current user is remote controller; false else.
     */
    @Override
    public boolean isRemoteController() {
        if (!ZoomMeetingState.canOperateInMeeting()) {
            return false;
        }
        ShareSessionMgr shareObj = ConfMgr.getInstance().getShareObj();
        if (null == shareObj) {
            return false;
        }
        // Checks the local user's node ID, not a user ID.
        return shareObj.isRemoteController(ConfMgr.getInstance().getMyself().getNodeId());
    }

    /**
     * Input char when using remote control.
     * 
     * @param ch Input char to be sent to remotely controlled device.
     * @return An error code. {@link MobileRTCSDKError}.
     */
    @Override
    public MobileRTCSDKError remoteControlCharInput(String ch) {
        if (!ZoomMeetingState.canOperateInMeeting()) {
            return MobileRTCSDKError.SDKERR_OTHER_ERROR;
        }
        ShareSessionMgr shareObj = ConfMgr.getInstance().getShareObj();
        if (null == shareObj) {
            return MobileRTCSDKError.SDKERR_OTHER_ERROR;
        }
        if (!shareObj.remoteControlCharInput(ch)) {
            return MobileRTCSDKError.SDKERR_NO_PERMISSION;
        } else {
            return MobileRTCSDKError.SDKERR_SUCCESS;
        }
    }

    /**
     * Double Scroll when using remote control.
     * 
     * @param xDiff float The x offset between current scroll point and start point.
     * @param yDiff float The y offset between current scroll point and start point.
     * @return An error code. {@link MobileRTCSDKError}.
     */
    @Override
    public MobileRTCSDKError remoteControlDoubleScroll(float xDiff, float yDiff) {
        if (!ZoomMeetingState.canOperateInMeeting()) {
            return MobileRTCSDKError.SDKERR_OTHER_ERROR;
        }
        ShareSessionMgr shareObj = ConfMgr.getInstance().getShareObj();
        if (null == shareObj) {
            return MobileRTCSDKError.SDKERR_OTHER_ERROR;
        }
        if (!shareObj.remoteControlDoubleScroll(xDiff, yDiff)) {
            return MobileRTCSDKError.SDKERR_NO_PERMISSION;
        } else {
            return MobileRTCSDKError.SDKERR_SUCCESS;
        }
    }

    /**
     * Double tap when using remote control.
     * 
     * @param x float Double tap point x.
     * @param y float Double tap point y.
     * @return An error code. {@link MobileRTCSDKError}.
     */
    @Override
    public MobileRTCSDKError remoteControlDoubleTap(float x, float y) {
        if (!ZoomMeetingState.canOperateInMeeting()) {
            return MobileRTCSDKError.SDKERR_OTHER_ERROR;
        }
        ShareSessionMgr shareObj = ConfMgr.getInstance().getShareObj();
        if (null == shareObj) {
            return MobileRTCSDKError.SDKERR_OTHER_ERROR;
        }
        if (!shareObj.remoteControlDoubleTap(x, y)) {
            return MobileRTCSDKError.SDKERR_NO_PERMISSION;
        } else {
            return MobileRTCSDKError.SDKERR_SUCCESS;
        }
    }

    /**
     * Input key when using remote control.
     * 
     * @param remoteControlInputType {@link MobileRTCRemoteControlInputType} Input Type.
     * @return An error code. {@link MobileRTCSDKError}.
     */
    @Override
    public MobileRTCSDKError remoteControlKeyInput(MobileRTCRemoteControlInputType remoteControlInputType) {
        if (!ZoomMeetingState.canOperateInMeeting()) {
            return MobileRTCSDKError.SDKERR_OTHER_ERROR;
        }
        ShareSessionMgr shareObj = ConfMgr.getInstance().getShareObj();
        if (null == shareObj) {
            return MobileRTCSDKError.SDKERR_OTHER_ERROR;
        }
        // Only MobileRTCRemoteControl_Return maps to 1; every other input type becomes 0. A null
        // type throws NullPointerException at the switch, after the state checks have passed.
        int ctrlInputType = 0;
        switch (remoteControlInputType) {
            case MobileRTCRemoteControl_Return:
                ctrlInputType = 1;
                break;
            default:
                ctrlInputType = 0;
                break;
        }
        if (!shareObj.remoteControlKeyInput(ctrlInputType)) {
            return MobileRTCSDKError.SDKERR_NO_PERMISSION;
        } else {
            return MobileRTCSDKError.SDKERR_SUCCESS;
        }
    }

    /**
     * Long press when using remote control.
     * 
     * @param x float Long press x.
     * @param y float Long press y.
     * @return An error code. {@link MobileRTCSDKError}.
     */
    @Override
    public MobileRTCSDKError remoteControlLongPress(float x, float y) {
        if (!ZoomMeetingState.canOperateInMeeting()) {
            return MobileRTCSDKError.SDKERR_OTHER_ERROR;
        }
        ShareSessionMgr shareObj = ConfMgr.getInstance().getShareObj();
        if (null == shareObj) {
            return MobileRTCSDKError.SDKERR_OTHER_ERROR;
        }
        if (!shareObj.remoteControlLongPress(x, y)) {
            return MobileRTCSDKError.SDKERR_NO_PERMISSION;
        } else {
            return MobileRTCSDKError.SDKERR_SUCCESS;
        }
    }

    /**
     * Scroll when using remote control.
     * 
     * @param xDiff float The x offset between current scroll point and start point.
     * @param yDiff float The y offset between current scroll point and start point.
     * @return An error code. {@link MobileRTCSDKError}.
     */
    @Override
    public MobileRTCSDKError remoteControlSingleMove(float xDiff, float yDiff) {
        if (!ZoomMeetingState.canOperateInMeeting()) {
            return MobileRTCSDKError.SDKERR_OTHER_ERROR;
        }
        ShareSessionMgr shareObj = ConfMgr.getInstance().getShareObj();
        if (null == shareObj) {
            return MobileRTCSDKError.SDKERR_OTHER_ERROR;
        }
        if (!shareObj.remoteControlSingleMove(xDiff, yDiff)) {
            return MobileRTCSDKError.SDKERR_NO_PERMISSION;
        } else {
            return MobileRTCSDKError.SDKERR_SUCCESS;
        }
    }

    /**
     * Single tap when using remote control.
     * 
     * @param x float Single tap point x.
     * @param y float Single tap point y.
     * @return An error code. {@link MobileRTCSDKError}.
     */
    @Override
    public MobileRTCSDKError remoteControlSingleTap(float x, float y) {
        if (!ZoomMeetingState.canOperateInMeeting()) {
            return MobileRTCSDKError.SDKERR_OTHER_ERROR;
        }
        ShareSessionMgr shareObj = ConfMgr.getInstance().getShareObj();
        if (null == shareObj) {
            return MobileRTCSDKError.SDKERR_OTHER_ERROR;
        }
        if (!shareObj.remoteControlSingleTap(x, y)) {
            return MobileRTCSDKError.SDKERR_NO_PERMISSION;
        } else {
            return MobileRTCSDKError.SDKERR_SUCCESS;
        }
    }

    /**
     * Remove listener.
     * 
     * @param listener {@link InMeetingRemoteControlListener}
     */
    @Override
    public void removeListener(InMeetingRemoteControlListener listener) {
        listeners.remove(listener);
    }

    /**
     * Start remote control.
     * 
     * @return An error code. {@link MobileRTCSDKError}.
     * @see InMeetingRemoteControlListener#remoteControlStarted(long).
     */
    @Override
    public MobileRTCSDKError startRemoteControl() {
        if (!ZoomMeetingState.canOperateInMeeting()) {
            return MobileRTCSDKError.SDKERR_OTHER_ERROR;
        }
        ShareSessionMgr shareObj = ConfMgr.getInstance().getShareObj();
        if (null == shareObj) {
            return MobileRTCSDKError.SDKERR_OTHER_ERROR;
        }
        if (!shareObj.startRemoteControl()) {
            return MobileRTCSDKError.SDKERR_NO_PERMISSION;
        } else {
            return MobileRTCSDKError.SDKERR_SUCCESS;
        }
    }

    /**
     * Routes bridge user-status events to the remote-control listeners. Returns true when silent
     * mode suppresses dispatch or the event went through, and false when the user is unknown.
     */
    private boolean dispatchUserStatus(int status, long userId) {
        if (ZoomMeetingState.isInSilentMode()) {
            return true;
        }
        // The node ID is only used to check that the user exists; listeners receive the original
        // userId.
        long nodeId = getUserNodeId(userId);
        // An unknown user (-1) drops the event unless status is 52. This class has no case for 52,
        // so that exemption reaches no listener.
        if ((nodeId == -1) && (status != 52)) {
            return false;
        }
        // A null result from getAll is treated as having no listeners.
        IListener[] all = listeners.getAll();
        if (all != null) {
            for (IListener listener : all) {
                InMeetingRemoteControlListener l = (InMeetingRemoteControlListener) listener;
                // Only statuses 56 and 57 reach listeners. Other statuses still return true.
                switch (status) {
                    case 56:
                        l.onUserGetRemoteControlPrivilege(userId);
                        break;
                    case 57:
                        l.remoteControlStarted(userId);
                        break;
                }
            }
        }
        return true;
    }

    /**
     * Returns -1 when no user with this ID is found. Callers treat -1 as an unknown user.
     */
    private long getUserNodeId(long userId) {
        CmmUser user = ConfMgr.getInstance().getUserById(userId);
        return (user != null ? user.getNodeId() : -1L);
    }

}
