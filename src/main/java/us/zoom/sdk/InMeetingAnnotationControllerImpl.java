/*
 * Controls annotation on shared meeting content by checking each request and passing it on to the
 * SDKAnnotationMgr singleton. The constructor registers two listeners. confUIListener tracks the
 * presenter's node ID from user status changes, and canDoAnnotation later passes that ID to the
 * share session. shareUIListener relays changes in a share source's annotation support to every
 * registered InMeetingAnnotationListener. clear, undo, redo, start, stop and the three tool
 * setters first check ZoomMeetingState.canOperateInMeeting and then checkAnnotationAllowed,
 * returning SDKERR_WRONG_USEAGE if either fails. They then turn the manager's boolean into
 * SDKERR_SUCCESS or SDKERR_OTHER_ERROR.
 */
package us.zoom.sdk;

import com.belrozo.annotate.AnnoToolType;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.SdkConfUIBridge;
import com.belrozo.videobox.confapp.ShareSessionMgr;
import com.belrozo.videobox.confapp.ZoomShareUI;
import com.belrozo.videobox.sdk.SDKAnnotationMgr;

import us.zoom.androidlib.util.IListener;
import us.zoom.androidlib.util.ListenerList;

/**
 * Implementation of {@link InMeetingAnnotationController}
 */
class InMeetingAnnotationControllerImpl implements InMeetingAnnotationController{
     
    /**
     * Holds the node ID of the user last reported with status 52. It stays 0 until such an event
     * arrives, and it is the ID canDoAnnotation asks the share session about.
     */
    private long presenterNodeId = 0;
    /**
     * Holds the listeners added through addListener; the share listener casts every entry back to
     * InMeetingAnnotationListener.
     */
    private ListenerList listeners = new ListenerList();
    
    private SdkConfUIBridge.ISDKConfUIListener confUIListener = new SdkConfUIBridge.SimpleSDKConfUIListener() {
        
        @Override
        public boolean onUserStatusChanged(int status, long userId, int param) {
            // The returned boolean is false only when the user is unknown and the status is not
            // 52; otherwise it is true.
            return updatePresenterNode(status, userId);
        }
        
    };
    
    private  ZoomShareUI.IZoomShareUIListener  shareUIListener = new ZoomShareUI.SimpleZoomShareUIListener() {
        @Override
        public void OnShareSourceAnnotationSupportPropertyChanged(long dwSourceID, boolean bIsAnnotationSupported) {
            // getAll may return null, hence the check. The source ID is narrowed from long to int
            // when passed on, so only its low 32 bits reach the listeners.
            IListener[] itls = listeners.getAll();
            if (null != itls) {
                for (IListener l : itls) {
                    InMeetingAnnotationListener ml = (InMeetingAnnotationListener) l;
                    ml.onAnnotationSupportChanaged((int)dwSourceID, bIsAnnotationSupported);
                }
            }
        }
    };
    
    public InMeetingAnnotationControllerImpl() {
        // Registering here means presenter tracking and support-change forwarding start as soon as
        // the controller is constructed.
        SdkConfUIBridge.getInstance().addListener(confUIListener);
        ZoomShareUI.getInstance().addListener(shareUIListener);
    }
    
    @Override
    public void addListener(InMeetingAnnotationListener listener) {
        listeners.add(listener);
    }
    
    @Override
    public boolean canDisableViewerAnnotation() {
        if (!ZoomMeetingState.canOperateInMeeting()) {
            return false;
        }        
        // Unlike canDoAnnotation, this also requires the local user object to exist.
        if (null == ConfMgr.getInstance().getMyself()) {
            return false;
        }
        final ShareSessionMgr sessionMgr = ConfMgr.getInstance().getShareObj();
        if (null == sessionMgr) {
            return false;
        }
        // Only share status 2 qualifies here, a narrower test than canDoAnnotation, which accepts
        // 1, 2 or 3.
        if (sessionMgr.getShareStatus() != 2) {
            return false;
        }
        return true;
    }

    @Override
    public boolean canDoAnnotation() {
        if (!ZoomMeetingState.canOperateInMeeting()) {
            return false;
        }
        final ShareSessionMgr sessionMgr = ConfMgr.getInstance().getShareObj();
        if (null == sessionMgr) {
            return false;
        }
        final int status = sessionMgr.getShareStatus();
        // Statuses 1, 2 and 3 count as sharing; any other value, for example 0, returns false.
        boolean isStartSharing = status == 3 || status == 2 || status == 1; 
        if (!isStartSharing) {
            return false;
        }
        // Uses the cached presenterNodeId, so the answer depends on a status-52 event having
        // arrived. Before one arrives, the node ID queried is 0.
        return sessionMgr.senderSupportAnnotation(this.presenterNodeId);
    }

    @Override
    public MobileRTCSDKError clear() {
        if (!ZoomMeetingState.canOperateInMeeting()) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }
        // checkAnnotationAllowed repeats the canOperateInMeeting test and adds the webinar
        // view-only test, so when isWebinarViewOnly is true the result is SDKERR_WRONG_USEAGE.
        if (!checkAnnotationAllowed()) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }
        
        if (SDKAnnotationMgr.getInstance().eraseAll()) {
            return MobileRTCSDKError.SDKERR_SUCCESS;
        }
        return MobileRTCSDKError.SDKERR_OTHER_ERROR;
    }

    @Override
    public MobileRTCSDKError disableViewerAnnotation(boolean disable) {
        if (!ZoomMeetingState.canOperateInMeeting()) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }
        // canDisableViewerAnnotation checks the meeting state again and requires a non-null share
        // session with status 2. That is why the next lines can use sessionMgr without a null
        // check.
        if (!canDisableViewerAnnotation()) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }
        final ShareSessionMgr sessionMgr = ConfMgr.getInstance().getShareObj();
        boolean ret = sessionMgr.DisableAttendeeAnnotationForMySharedContent(disable);
        if (ret) {
            return MobileRTCSDKError.SDKERR_SUCCESS;
        }
        return MobileRTCSDKError.SDKERR_OTHER_ERROR;
    }

    @Override
    public boolean isPresenter() {
        // Delegates straight to the manager without any meeting-state check, unlike the other
        // queries here.
        return SDKAnnotationMgr.getInstance().isPresenter();
    }

    @Override
    public boolean isViewerAnnotationDisabled() {
        if (!ZoomMeetingState.canOperateInMeeting()) {
            // If the meeting cannot be operated or no share session exists, viewer annotation is
            // reported as disabled (true) rather than enabled.
            return true;
        }
        final ShareSessionMgr sessionMgr = ConfMgr.getInstance().getShareObj();
        if (null == sessionMgr) {
            return true;
        }
        return sessionMgr.isAttendeeAnnotationDisabledForMySharedContent();
    }

    @Override
    public MobileRTCSDKError redo() {
        if (!ZoomMeetingState.canOperateInMeeting()) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }
        if (!checkAnnotationAllowed()) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }
        if (SDKAnnotationMgr.getInstance().redo()) {
            return MobileRTCSDKError.SDKERR_SUCCESS;
        }
        return MobileRTCSDKError.SDKERR_OTHER_ERROR;
    }

    @Override
    public void removeListener(InMeetingAnnotationListener listener) {
        listeners.remove(listener);
    }

    @Override
    public MobileRTCSDKError setToolColor(int color) {
        if (!ZoomMeetingState.canOperateInMeeting()) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }
        if (!checkAnnotationAllowed()) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }
        
        final boolean ret = SDKAnnotationMgr.getInstance().setToolColor(color);
        if (ret) {
            return MobileRTCSDKError.SDKERR_SUCCESS;
        }
        return MobileRTCSDKError.SDKERR_OTHER_ERROR;
    }

    @Override
    public MobileRTCSDKError setToolType(AnnotationToolType type) {
        if (!ZoomMeetingState.canOperateInMeeting()) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }
        if (!checkAnnotationAllowed()) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }
        // The public tool type is translated first; toSdkToolType falls back to the pen for any
        // value it does not list.
        boolean ret = SDKAnnotationMgr.getInstance().setToolType(toSdkToolType(type));
        if (ret) {
            return MobileRTCSDKError.SDKERR_SUCCESS;
        }
        return MobileRTCSDKError.SDKERR_OTHER_ERROR;
    }

    @Override
    public MobileRTCSDKError setToolWidth(int width) {
        if (!ZoomMeetingState.canOperateInMeeting()) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }
        if (!checkAnnotationAllowed()) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }
        boolean ret = SDKAnnotationMgr.getInstance().setToolWidth(width);
        if (ret) {
            return MobileRTCSDKError.SDKERR_SUCCESS;
        }
        return MobileRTCSDKError.SDKERR_OTHER_ERROR;
    }

    @Override
    public MobileRTCSDKError startAnnotation() {
        if (!ZoomMeetingState.canOperateInMeeting()) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }
        if (!checkAnnotationAllowed()) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }
        boolean ret = SDKAnnotationMgr.getInstance().startAnnotation();
        if (ret) {
            return MobileRTCSDKError.SDKERR_SUCCESS;
        }
        return MobileRTCSDKError.SDKERR_OTHER_ERROR;
    }

    @Override
    public MobileRTCSDKError stopAnnotation() {
        if (!ZoomMeetingState.canOperateInMeeting()) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }
        if (!checkAnnotationAllowed()) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }
        boolean ret = SDKAnnotationMgr.getInstance().stopAnnotation();
        if (ret) {
            return MobileRTCSDKError.SDKERR_SUCCESS;
        }
        return MobileRTCSDKError.SDKERR_OTHER_ERROR;
    }

    @Override
    public MobileRTCSDKError undo() {
        if (!ZoomMeetingState.canOperateInMeeting()) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }
        if (!checkAnnotationAllowed()) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }
        boolean ret = SDKAnnotationMgr.getInstance().undo();
        if (ret) {
            return MobileRTCSDKError.SDKERR_SUCCESS;
        }
        return MobileRTCSDKError.SDKERR_OTHER_ERROR;
    }

    //-------------------------------------------------------------------------
    
    private boolean updatePresenterNode(int status, long userId) {
        // The node lookup runs for every status; -1 means ConfMgr has no user with this ID.
        long nodeId = getUserNodeId(userId);
        // Example: status 52 for an unknown user still passes, and presenterNodeId becomes -1.
        // Status 7 for an unknown user returns false and changes nothing.
        if (nodeId == -1 && status != 52) {
            return false;
        }
        
        // Only status 52 updates the presenter. Any other status for a known user returns true
        // with no side effect.
        if (status == 52) {
            presenterNodeId = nodeId;
        }
        return true;
    }
    
    private long getUserNodeId(long userId) {
        final CmmUser user = ConfMgr.getInstance().getUserById(userId);
        if (null != user) {
            return user.getNodeId();
        }
        return -1;
    }

    private AnnoToolType toSdkToolType(AnnotationToolType type) {
        // ANNO_TOOL_NONE_DRAWING also maps to the pen, and any constant not listed falls through
        // to the pen return after the switch.
        switch(type) {
            case ANNO_TOOL_NONE_DRAWING:
                return AnnoToolType.ANNO_TOOL_TYPE_PEN;
            case ANNO_TOOL_TYPE_PEN:
                return AnnoToolType.ANNO_TOOL_TYPE_PEN;
            case ANNO_TOOL_TYPE_HIGHLIGHTER:
                return AnnoToolType.ANNO_TOOL_TYPE_HIGHLIGHTER;
            case ANNO_TOOL_TYPE_SPOTLIGHT:
                return AnnoToolType.ANNO_TOOL_TYPE_SPOTLIGHT;
            case ANNO_TOOL_TYPE_ERASER:
                return AnnoToolType.ANNO_TOOL_TYPE_ERASER;
            case ANNO_TOOL_TYPE_AUTO_ARROW2: 
                return AnnoToolType.ANNO_TOOL_TYPE_AUTO_ARROW2;
        }
        return AnnoToolType.ANNO_TOOL_TYPE_PEN;
    };
    
    /**
     * Check whether the annotation feature is allowed.
     * @return Return <strong>true</strong> if the annotation feature is allowed, Otherwise return false.
     */
    private boolean checkAnnotationAllowed() {
        if (!ZoomMeetingState.canOperateInMeeting()) {
            return false;
        }
        // A webinar view-only session blocks every drawing operation even when the meeting can
        // otherwise be operated.
        if (ZoomMeetingState.isWebinarViewOnly()) {
            return false;
        }
        return true;
    }
}
