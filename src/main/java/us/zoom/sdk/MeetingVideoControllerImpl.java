/*
 * Implements the in-meeting video controls by checking the meeting state and the local user's
 * role, then calling the conference manager's video session object and user records. Most
 * operations first call ZoomMeetingState.canOperateInMeeting() and return a neutral value or an
 * error code when it fails, and each call reads the video session object again. Camera switching
 * and rotation are linked: a successful switch re-applies the last rotation kept in the rotation
 * field. Rotation turns a screen index into degrees, corrects it for the camera's mounting and
 * facing, and turns the result back into a device index. A surface callback passes the preview
 * surface's creation and destruction to the shared video capturer.
 */
package us.zoom.sdk;

import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.belrozo.nydus.NydusUtil;
import com.belrozo.nydus.VideoCapturer;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfAppProtos;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.MediaDevice;
import com.belrozo.videobox.confapp.VideoSessionMgr;
import com.belrozo.videobox.confapp.component.ZMConfComponentMgr;
import com.belrozo.videobox.sdk.SDKCustomizedMeetingUIHelper;
import com.belrozo.videobox.sdk.SDKVideoUnitMgr;
import com.belrozo.videobox.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.utils.ZmStringUtils;

class MeetingVideoControllerImpl implements InMeetingVideoController {
    /**
     * One callback instance is attached to every holder passed to setVideoCaptureSurfaceHolder, so
     * all of them feed the same capturer.
     */
    private PreviewSurfaceCallback surfaceCallback;
    /**
     * Last screen rotation index accepted by rotateMyVideo (0..3), and -1 until one is set;
     * rotateMyVideo rejects -1, so camera switches re-apply no rotation before then.
     */
    private int rotation;

    MeetingVideoControllerImpl() {
        this.surfaceCallback = new PreviewSurfaceCallback();
        this.rotation = -1;
    }

    /**
     * Returns -1 when meeting operations are not allowed but 0 when there is no video session, so
     * callers can tell these two cases apart.
     */
    public long activeVideoUserID() {
        if (!ZoomMeetingState.canOperateInMeeting()) {
            return -1;
        }
        VideoSessionMgr videoObj = ConfMgr.getInstance().getVideoObj();
        if (videoObj != null) {
            return videoObj.getActiveUserID();
        }
        return 0;
    }

    /**
     * Asks a participant who is not sending video to start it. The target must exist, report a
     * video status and allow unmuting by the host, and the local user must be host, co-host or
     * breakout moderator. The request is sent as user command 63, and a rejected command gives
     * SDKERR_OTHER_ERROR. A target already sending, or with no status, gives SDKERR_WRONG_USEAGE.
     */
    @Override
    public MobileRTCSDKError askAttendeeStartVideo(long userId) {
        if (!ZoomMeetingState.canOperateInMeeting()) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }
        CmmUser user = ConfMgr.getInstance().getUserById(userId);
        if (user == null) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }
        CmmUser me = ConfMgr.getInstance().getMyself();
        if (me == null) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }
        ConfAppProtos.CmmVideoStatus status = user.getVideoStatusObj();
        if (status != null && !status.getIsSending()) {
            if (!user.videoCanUnmuteByHost()) {
                return MobileRTCSDKError.SDKERR_NO_PERMISSION;
            }
            if (!me.isHost() && !me.isCoHost() && !me.isBOModerator()) {
                return MobileRTCSDKError.SDKERR_NO_PERMISSION;
            }
            if (!ConfMgr.getInstance().handleUserCmd(63, userId)) {
                return MobileRTCSDKError.SDKERR_OTHER_ERROR;
            }
            return MobileRTCSDKError.SDKERR_SUCCESS;
        } else {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }
    }

    /**
     * Stricter than switchCamera, which needs only one camera: here local video must be sending,
     * at least two cameras must be present, the conference must be connected and no call-out may
     * be in progress.
     */
    public boolean canSwitchCamera() {
        if (!ZoomMeetingState.canOperateInMeeting()) {
            return false;
        }
        CmmUser user = ConfMgr.getInstance().getMyself();
        if (user == null) {
            return false;
        }
        ConfAppProtos.CmmVideoStatus status = user.getVideoStatusObj();
        if (status == null) {
            return false;
        }
        return status.getIsSending() && this.getCameraCount() >= 2 && ConfMgr.getInstance().isConfConnected() && !ConfMgr.getInstance().isCallingOut();
    }

    public boolean canUnmuteMyVideo() {
        if (!ZoomMeetingState.canOperateInMeeting()) {
            return false;
        }
        // View-only webinar attendees are refused before the conference manager is asked.
        if (ZoomMeetingState.isWebinarViewOnly()) {
            return false;
        }
        return ConfMgr.getInstance().canUnmuteMyVideo();
    }

    /**
     * Returns null, not an empty list, when there is no video session or it reports no cameras.
     * The front and back checks on the device id come first. Any other device is treated as UVC
     * and keeps its own name, or "USB Camera" if that name is empty or null.
     */
    public List<CameraDevice> getCameraDeviceList() {
        List<CameraDevice> list = new ArrayList<CameraDevice>();
        VideoSessionMgr videoObj = ConfMgr.getInstance().getVideoObj();
        if (videoObj != null) {
            List<MediaDevice> mediaDevices = videoObj.getCamList();
            if (mediaDevices != null && mediaDevices.size() != 0) {
                for (int i = 0; i < mediaDevices.size(); ++i) {
                    MediaDevice device = mediaDevices.get(i);
                    if (NydusUtil.isFrontCamera(device.getDeviceId())) {
                        list.add(new CameraDevice(device.getDeviceId(), "Front Camera", CameraDevice.CAMERA_TYPE_FRONT, device.isSelectedDevice()));
                    } else if (NydusUtil.isBackCamera(device.getDeviceId())) {
                        list.add(new CameraDevice(device.getDeviceId(), "Back Camera", CameraDevice.CAMERA_TYPE_BACK, device.isSelectedDevice()));
                    } else {
                        String name = device.getDeviceName();
                        if (ZmStringUtils.isEmptyOrNull(name)) {
                            name = "USB Camera";
                        }
                        list.add(new CameraDevice(device.getDeviceId(), name, CameraDevice.CAMERA_TYPE_UVC, device.isSelectedDevice()));
                    }
                }
            } else {
                return null;
            }
        } else {
            return null;
        }
        return list;
    }

    public long getPinnedUser() {
        if (!ZoomMeetingState.canOperateInMeeting()) {
            return 0L;
        }
        VideoSessionMgr videoObj = ConfMgr.getInstance().getVideoObj();
        // A pinned user exists only in manual mode; otherwise 0 is returned, the same value as
        // when no meeting is active.
        if (videoObj != null && videoObj.isManualMode()) {
            return videoObj.getSelectedUser();
        }
        return 0L;
    }

    /**
     * No meeting-state check here; with no video session the empty string is returned.
     */
    public String getSelectedCameraId() {
        VideoSessionMgr videoObj = ConfMgr.getInstance().getVideoObj();
        if (videoObj != null) {
            String deviceID = videoObj.getDefaultDevice();
            return deviceID;
        }
        return "";
    }

    public boolean isBackCamera(String deviceId) {
        return NydusUtil.isBackCamera(deviceId);
    }

    public boolean isFrontCamera(String deviceId) {
        return NydusUtil.isFrontCamera(deviceId);
    }

    @Override
    public boolean isMyVideoMuted() {
        if (!ZoomMeetingState.canOperateInMeeting()) {
            return true;
        }
        // Muted means the local video is not started; with no meeting or no session the video is
        // also reported as muted.
        VideoSessionMgr videoObj = ConfMgr.getInstance().getVideoObj();
        if (videoObj != null) {
            return !videoObj.isVideoStarted();
        }
        return true;
    }

    public boolean isUserPinned(long userId) {
        if (!ZoomMeetingState.canOperateInMeeting()) {
            return false;
        }
        VideoSessionMgr videoObj = ConfMgr.getInstance().getVideoObj();
        if (videoObj != null) {
            return videoObj.isSelectedUser(userId);
        }
        return false;
    }

    public boolean isUserVideoSpotLighted(long userId) {
        if (!ZoomMeetingState.canOperateInMeeting()) {
            return false;
        }
        VideoSessionMgr videoObj = ConfMgr.getInstance().getVideoObj();
        if (videoObj != null) {
            return videoObj.isLeaderofLeadMode(userId);
        }
        return false;
    }

    public MobileRTCSDKError muteMyVideo(boolean isMute) {
        if (!ZoomMeetingState.canOperateInMeeting()) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }
        if (ZoomMeetingState.isWebinarViewOnly()) {
            return MobileRTCSDKError.SDKERR_NO_PERMISSION;
        }
        VideoSessionMgr videoObj = ConfMgr.getInstance().getVideoObj();
        if (videoObj == null) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }
        // Muting succeeds only if video was running and stopMyVideo accepts the call, so muting
        // video that is already muted returns SDKERR_OTHER_ERROR.
        if (isMute) {
            if (videoObj.isVideoStarted() && videoObj.stopMyVideo(0L)) {
                return MobileRTCSDKError.SDKERR_SUCCESS;
            }
            return MobileRTCSDKError.SDKERR_OTHER_ERROR;
        }
        if (!ConfMgr.getInstance().canUnmuteMyVideo()) {
            return MobileRTCSDKError.SDKERR_NO_PERMISSION;
        }
        // Clears the stored camera-freeze flag before capture is started.
        PreferenceUtil.removeValue("camera_is_freezed");
        // Unmuting counts as done when either startMyVideo succeeds or the capturer is already
        // capturing.
        if (!videoObj.startMyVideo(0L) && !VideoCapturer.getInstance().isCapturing()) {
            return MobileRTCSDKError.SDKERR_OTHER_ERROR;
        }
        return MobileRTCSDKError.SDKERR_SUCCESS;
    }

    public MobileRTCSDKError pinVideo(boolean isPin, long userId) {
        if (!ZoomMeetingState.canOperateInMeeting()) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }
        if (ZoomMeetingState.isWebinarViewOnly()) {
            return MobileRTCSDKError.SDKERR_NO_PERMISSION;
        }
        VideoSessionMgr videoObj = ConfMgr.getInstance().getVideoObj();
        if (videoObj == null) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }
        // Pinning is refused while spotlight (leadship) mode is on, but unpinning is still passed
        // through.
        if (isPin && videoObj.isLeadShipMode()) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }
        if (videoObj.setManualMode(isPin, userId)) {
            return MobileRTCSDKError.SDKERR_SUCCESS;
        }
        return MobileRTCSDKError.SDKERR_OTHER_ERROR;
    }

    /**
     * The index (0..3) is stored before a camera is looked up, so it is kept even when no camera
     * is found and the method returns false, and a later camera switch re-applies it.
     */
    public boolean rotateMyVideo(int rotation) {
        String deviceID = null;
        if (rotation >= 0 && rotation <= 3) {
            this.rotation = rotation;
            VideoSessionMgr videoObj = ConfMgr.getInstance().getVideoObj();
            if (videoObj != null) {
                // While video is live or previewing, the current device is used; otherwise, or if
                // that id is empty, the session's default camera is used. Without a session the
                // front camera id is used, if there is one.
                if (videoObj.isVideoStarted() || videoObj.isPreviewing()) {
                    deviceID = videoObj.getDefaultDevice();
                }
                if (ZmStringUtils.isEmptyOrNull(deviceID)) {
                    deviceID = videoObj.getDefaultCameraToUse();
                }
            } else {
                int n = NydusUtil.getFrontCameraId();
                if (n >= 0) {
                    deviceID = String.valueOf(n);
                }
            }
            if (ZmStringUtils.isEmptyOrNull(deviceID)) {
                return false;
            }
            // Index to degrees runs the opposite way from applyRotation: 1 maps to 270 and 3 to
            // 90. Example: index 1 gives 270, and for an unmirrored front camera (facing 1)
            // mounted at 270, getCameraDisplayOrientation returns (270 - 270 + 360) % 360 = 0,
            // which applyRotation sends as index 0.
            int degrees = 0;
            switch (rotation) {
                case 0: {
                    degrees = 0;
                    break;
                }
                case 1: {
                    degrees = 270;
                    break;
                }
                case 2: {
                    degrees = 180;
                    break;
                }
                case 3: {
                    degrees = 90;
                    break;
                }
            }
            degrees = this.getCameraDisplayOrientation(deviceID, degrees);
            return this.applyRotation(degrees);
        }
        return false;
    }

    @Override
    public void setVideoCaptureSurfaceHolder(SurfaceHolder surfaceHolder) {
        // Only adds the callback; the capturer gets the surface once surfaceCreated fires.
        surfaceHolder.addCallback(this.surfaceCallback);
        // 3 is SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS, the legacy surface type for camera
        // preview.
        surfaceHolder.setType(3);
    }

    /**
     * Spotlight needs a target that is currently sending video and a local host, co-host or
     * breakout moderator; unlike askAttendeeStartVideo, there is no per-user permission check on
     * the target.
     */
    @Override
    public MobileRTCSDKError spotLightVideo(boolean isSpotLight, long userId) {
        if (!ZoomMeetingState.canOperateInMeeting()) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }
        CmmUser user = ConfMgr.getInstance().getUserById(userId);
        if (user == null) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }
        CmmUser me = ConfMgr.getInstance().getMyself();
        if (me == null) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }
        ConfAppProtos.CmmVideoStatus status = user.getVideoStatusObj();
        if (status != null && status.getIsSending()) {
            if (!me.isHost() && !me.isCoHost() && !me.isBOModerator()) {
                return MobileRTCSDKError.SDKERR_NO_PERMISSION;
            }
            VideoSessionMgr mgr = ConfMgr.getInstance().getVideoObj();
            if (mgr != null && mgr.setLeadShipMode(isSpotLight, userId)) {
                return MobileRTCSDKError.SDKERR_SUCCESS;
            }
            return MobileRTCSDKError.SDKERR_OTHER_ERROR;
        }
        return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
    }

    /**
     * Mirrors askAttendeeStartVideo: the target must be sending, the local role must be host,
     * co-host or breakout moderator, and the target must allow muting by the host. The request
     * goes out as user command 62.
     */
    @Override
    public MobileRTCSDKError stopAttendeeVideo(long userId) {
        if (!ZoomMeetingState.canOperateInMeeting()) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }
        CmmUser user = ConfMgr.getInstance().getUserById(userId);
        if (user == null) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }
        CmmUser me = ConfMgr.getInstance().getMyself();
        if (me == null) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }
        ConfAppProtos.CmmVideoStatus status = user.getVideoStatusObj();
        if (status != null && status.getIsSending()) {
            if (!me.isHost() && !me.isCoHost() && !me.isBOModerator()) {
                return MobileRTCSDKError.SDKERR_NO_PERMISSION;
            }
            if (!user.videoCanMuteByHost()) {
                return MobileRTCSDKError.SDKERR_NO_PERMISSION;
            }
            if (!ConfMgr.getInstance().handleUserCmd(62, userId)) {
                return MobileRTCSDKError.SDKERR_OTHER_ERROR;
            }
            return MobileRTCSDKError.SDKERR_SUCCESS;
        } else {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }
    }

    public boolean switchCamera(String deviceId) {
        if (!ZoomMeetingState.canOperateInMeeting()) {
            return false;
        }
        if (ZoomMeetingState.isWebinarViewOnly()) {
            return false;
        }
        VideoSessionMgr videoObj = ConfMgr.getInstance().getVideoObj();
        if (videoObj == null) {
            return false;
        }
        if (this.getCameraCount() < 1) {
            return false;
        }
        String last = videoObj.getDefaultDevice();
        // Choosing the camera already in use returns true at once, without switch notifications or
        // rotation.
        if (ZmStringUtils.isSameString(deviceId, last)) {
            return true;
        }
        // The before-switch notification is sent first; the after-switch notification and the
        // rotation follow only when the switch counts as done.
        this.notifyCameraSwitch(false);
        // The switch counts as done if the session accepts it or if video is already running.
        if (!videoObj.switchCamera(deviceId) && !videoObj.isVideoStarted()) {
            return false;
        }
        this.notifyCameraSwitch(true);
        // Re-applies the stored rotation to the new camera, whose facing and mounting may differ
        // from the old one.
        this.rotateMyVideo(this.rotation);
        return true;
    }

    @Override
    public boolean switchToNextCamera() {
        if (!ZoomMeetingState.canOperateInMeeting()) {
            return false;
        }
        if (ZoomMeetingState.isWebinarViewOnly()) {
            return false;
        }
        VideoSessionMgr videoObj = ConfMgr.getInstance().getVideoObj();
        if (videoObj == null) {
            return false;
        }
        if (this.getCameraCount() < 1) {
            return false;
        }
        // With the default meeting UI, the component manager performs the whole switch and true is
        // returned without checking the outcome; only the customized UI path drives the session
        // directly.
        if (!SDKCustomizedMeetingUIHelper.isSdkUsingCustomizedMeetingUI()) {
            ZMConfComponentMgr.getInstance().switchToNextCamera();
            return true;
        }
        this.notifyCameraSwitch(false);
        if (!videoObj.switchToNextCam() && !videoObj.isVideoStarted()) {
            return false;
        }
        this.notifyCameraSwitch(true);
        this.rotateMyVideo(this.rotation);
        return true;
    }

    // Maps degrees (0, 90, 180, 270) to the device rotation index 0..3.
    private boolean applyRotation(int rotation) {
        VideoSessionMgr videoObj = ConfMgr.getInstance().getVideoObj();
        if (videoObj != null) {
            // Any degree value other than 0, 90, 180 or 270 falls through to index 0.
            int rotationDegree = 0;
            switch (rotation) {
                case 0: {
                    rotationDegree = 0;
                    break;
                }
                case 90: {
                    rotationDegree = 1;
                    break;
                }
                case 180: {
                    rotationDegree = 2;
                    break;
                }
                case 270: {
                    rotationDegree = 3;
                    break;
                }
            }
            return videoObj.rotateDevice(rotationDegree, 0L);
        }
        return false;
    }

    /**
     * Gives 0 when no session exists, which makes both switch methods return false.
     */
    private int getCameraCount() {
        VideoSessionMgr videoObj = ConfMgr.getInstance().getVideoObj();
        if (videoObj == null) {
            return 0;
        }
        return videoObj.getNumberOfCameras();
    }

    // Rounds the rotation to a multiple of 90 and combines it with the camera's own orientation,
    // the direction depending on facing and whether the camera is mirrored.
    private int getCameraDisplayOrientation(String deviceId, int rotation) {
        int id = -1;
        // A null, non-numeric or negative id gives 0 degrees, so the rotation then goes out as
        // index 0.
        if (deviceId == null) {
            return 0;
        }
        try {
            id = Integer.parseInt(deviceId);
        } catch (NumberFormatException e) {
            id = -1;
        }
        if (id < 0) {
            return 0;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        NydusUtil.getCameraInfo(id, info);
        int resultRotation = NydusUtil.getRealCameraOrientation(id);
        // Adding 45 and then integer-dividing by 90 rounds to the nearest multiple of 90: 100
        // becomes 145 and then 90. The values from rotateMyVideo are already multiples and pass
        // through unchanged.
        int rot = rotation + 45;
        rotation = rot / 90 * 90;
        // In Camera.CameraInfo, facing 0 is back and 1 is front. Unmirrored front cameras and
        // mirrored back cameras subtract the rotation, with 360 added to keep the result
        // non-negative; the other two cases add it, modulo 360.
        resultRotation = !NydusUtil.isCameraMirror(id) ? (info.facing == 1 ? ((resultRotation -= rotation) + 360) % 360 : (resultRotation + rotation) % 360) : (info.facing == 0 ? ((resultRotation -= rotation) + 360) % 360 : (resultRotation + rotation) % 360);
        return resultRotation;
    }

    /**
     * false means the switch is about to start and true that it has finished. The default UI gets
     * both through one callback, and the customized UI through separate before and after calls.
     */
    private void notifyCameraSwitch(boolean needSwitchBack) {
        if (!SDKCustomizedMeetingUIHelper.isSdkUsingCustomizedMeetingUI()) {
            ZMConfComponentMgr.getInstance().onSwitchToNextCamera(needSwitchBack);
        } else if (!needSwitchBack) {
            SDKVideoUnitMgr.getInstance().beforeSwitchCamera();
        } else {
            SDKVideoUnitMgr.getInstance().afterSwitchCamera();
        }
    }

    class PreviewSurfaceCallback implements SurfaceHolder.Callback {
        /**
         * Left empty, so size and format changes are not passed to the capturer.
         */
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            VideoCapturer.getInstance().setSurfaceHolder(holder);
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            VideoCapturer.getInstance().onSurfaceInvalidated(holder);
        }
    }

}
