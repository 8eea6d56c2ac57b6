/*
 * Implements the meeting settings helper with no state of its own. Each option is delegated to one
 * backing store: a boolean, int or string preference under a fixed key, the PTApp singleton or its
 * setting helper, static PTSettingHelper calls, the VideoLayoutHelper singleton, or the
 * notification managers. Every getter reads its store fresh, so the key string in a setter must
 * match the one in its getter. Some pairs store the inverse of their argument, and most preference
 * reads fall back to false when nothing was stored.
 */
package us.zoom.sdk;

import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.PTSettingHelper;
import com.belrozo.videobox.sdk.SDKCustomizedMeetingUIHelper;
import com.belrozo.videobox.util.NotificationMgr;
import com.belrozo.videobox.util.PreferenceUtil;
import com.belrozo.videobox.util.ZMPolicyDataHelper;
import com.belrozo.videobox.view.video.VideoLayoutHelper;

class MeetingSettingsImpl implements MeetingSettingsHelper {
    MeetingSettingsImpl() {
    }

    /**
     * Passes the flag straight to the PTApp singleton; this class keeps no copy and exposes no
     * getter for it.
     */
    public void disableAutoShowSelectJoinAudioDlgWhenJoinMeeting(boolean z) {
        PTApp.getInstance().disableAutoShowSelectJoinAudioDlgWhenJoinMeeting(z);
    }

    /**
     * When chat is disabled, hides Q&A through the public settings helper before storing the chat flag.
     */
    public void disableChatUI(boolean z) {
        // Only disabling chat touches Q&A: calling with false stores the chat flag but does not
        // unhide Q&A.
        if (z) {
            ZoomSDK.getInstance().getMeetingSettingsHelper().hiddenQA(true);
        }
        PreferenceUtil.saveBooleanValue("sdk_no_chat", z);
    }

    /**
     * The stored flag has no reader in this class; other code reads it by this key.
     */
    public void disableLeaveMeetingWhenTaskRemoved(boolean z) {
        PreferenceUtil.saveBooleanValue("disable_leave_task_removed", z);
    }

    /**
     * Stores the inverse under an "enable" key: disableShowMeetingNotification(true) writes false
     * to sdk_enable_conf_notification.
     */
    public void disableShowMeetingNotification(boolean z) {
        PreferenceUtil.saveBooleanValue("sdk_enable_conf_notification", !z);
    }

    /**
     * Paired with isDisableShowVideoPreviewWhenJoinMeeting, which reads the same setting through
     * the static helper.
     */
    public void disableShowVideoPreviewWhenJoinMeeting(boolean z) {
        PTSettingHelper.SetNeverConfirmVideoPrivacyWhenJoinMeeting(z);
    }

    /**
     * Read back by is720PEnabled, which returns false when nothing was stored.
     */
    public void enable720p(boolean z) {
        PreferenceUtil.saveBooleanValue("sdk_enable_720p", z);
    }

    public void enableForceAutoStartMyVideoWhenJoinMeeting(boolean z) {
        PTApp.getInstance().enableForceAutoStartMyVideoWhenJoinMeeting(z);
    }

    public void enableForceAutoStopMyVideoWhenJoinMeeting(boolean z) {
        PTApp.getInstance().enableForceAutoStopMyVideoWhenJoinMeeting(z);
    }

    /**
     * The matching getter can still report false after this call if its policy query fails.
     */
    public void enableMicOriginalInput(boolean z) {
        PTSettingHelper.SetOriginalSoundChangable(z);
    }

    public void enableShowMyMeetingElapseTime(boolean z) {
        PreferenceUtil.saveBooleanValue("show_timer_enabled", z);
    }

    /**
     * The capacity lives in VideoLayoutHelper, so this getter and setGalleryViewCapacity share
     * that singleton's state.
     */
    public int getGalleryViewCapacity() {
        return VideoLayoutHelper.getInstance().getGalleryViewCapacity();
    }

    /**
     * Returns null when setPreferredCameraAntibanding was never called.
     */
    public String getPreferredCameraAntibanding() {
        return PreferenceUtil.readStringValue("camera_antibanding", null);
    }

    public int getSwitchVideoLayoutUserCountThreshold() {
        return VideoLayoutHelper.getInstance().getSwitchVideoLayoutUserCountThreshold();
    }

    public void hiddenPoll(boolean z) {
        PreferenceUtil.saveBooleanValue("sdk_meeting_hidden_poll", z);
    }

    /**
     * Also called by disableChatUI when chat is disabled, so both paths write this same key.
     */
    public void hiddenQA(boolean z) {
        PreferenceUtil.saveBooleanValue("sdk_meeting_hidden_qa", z);
    }

    public void hideAnnotationInScreenShareToolbar(boolean z) {
        PreferenceUtil.saveBooleanValue("sdk_hide_screen_share_toolbar_annotation", z);
    }

    public void hideStopShareInScreenShareToolbar(boolean z) {
        PreferenceUtil.saveBooleanValue("sdk_hide_screen_share_toolbar_stopshare", z);
    }

    public boolean is720PEnabled() {
        return PreferenceUtil.readBooleanValue("sdk_enable_720p", false);
    }

    public boolean isAlwaysShowMeetingToolbarEnabled() {
        return PreferenceUtil.readBooleanValue("always_show_meeting_toolbar", false);
    }

    /**
     * Reports false rather than throwing when the setting helper is not available.
     */
    public boolean isAutoConnectVoIPWhenJoinMeetingEnabled() {
        PTSettingHelper settingHelper = PTApp.getInstance().getSettingHelper();
        if (settingHelper == null) {
            return false;
        }
        return settingHelper.alwaysUseVoIPWhenJoinMeeting();
    }

    /**
     * Both conditions must hold: a stored true is ignored while the app-level customized UI
     * capability is off.
     */
    public boolean isCustomizedMeetingUIEnabled() {
        return PTApp.getInstance().isSdkEnableCustomizedUI() && PreferenceUtil.readBooleanValue("sdk_use_customized_meeting_ui", false);
    }

    public boolean isDisableShowVideoPreviewWhenJoinMeeting() {
        return PTSettingHelper.NeverConfirmVideoPrivacyWhenJoinMeeting();
    }

    public boolean isGalleryVideoViewDisabled() {
        return PreferenceUtil.readBooleanValue("no_gallery_videos_view", false);
    }

    public boolean isHideAnnotationInScreenShareToolbar() {
        return PreferenceUtil.readBooleanValue("sdk_hide_screen_share_toolbar_annotation", false);
    }

    /**
     * The key stores the enabled sense, so the result is inverted; with nothing stored, the read
     * gives false and closed captions count as hidden by default.
     */
    public boolean isHideClosedCaption() {
        return !PreferenceUtil.readBooleanValue("closed_caption_enabled", false);
    }

    public boolean isHideNoVideoUsersEnabled() {
        return VideoLayoutHelper.getInstance().isHideNoVideoUsersEnabled();
    }

    public boolean isHideStopShareInScreenShareToolbar() {
        return PreferenceUtil.readBooleanValue("sdk_hide_screen_share_toolbar_stopshare", false);
    }

    public boolean isKubiDeviceEnabled() {
        return PreferenceUtil.readBooleanValue("enable_kubi_device", false);
    }

    public boolean isLargeShareVideoSceneEnabled() {
        return PreferenceUtil.readBooleanValue("large_share_video_scene_mode", false);
    }

    /**
     * Returns the policy value only from a non-null, successful query; a null or failed result
     * reads as false.
     */
    public boolean isMicOriginalInputEnable() {
        ZMPolicyDataHelper.BooleanQueryResult IsOriginalSoundChangable = PTSettingHelper.IsOriginalSoundChangable();
        if (IsOriginalSoundChangable == null || !IsOriginalSoundChangable.isSuccess()) {
            return false;
        }
        return IsOriginalSoundChangable.getResult();
    }

    /**
     * The null check is on the setting helper, but the value comes from a static call; when the
     * helper is null, false is returned whatever is stored.
     */
    public boolean isMuteMyMicrophoneWhenJoinMeetingEnabled() {
        if (PTApp.getInstance().getSettingHelper() == null) {
            return false;
        }
        return PTSettingHelper.AlwaysMuteMicWhenJoinVoIP();
    }

    public boolean isNoLeaveMeetingButtonForHostEnabled() {
        return PreferenceUtil.readBooleanValue("no_leave_meeting_button_for_host", false);
    }

    public boolean isNoUserJoinOrLeaveTipEnabled() {
        return PreferenceUtil.readBooleanValue("no_user_join_or_leave_tip", false);
    }

    public boolean isNoVideoTileOnShareScreenEnabled() {
        return PreferenceUtil.readBooleanValue("no_video_tile_on_share_screen", false);
    }

    public boolean isShowMyMeetingElapseTimeEnabled() {
        return PreferenceUtil.readBooleanValue("show_timer_enabled", false);
    }

    public boolean isSwitchVideoLayoutAccordingToUserCountEnabled() {
        return VideoLayoutHelper.getInstance().isSwitchVideoLayoutAccordingToUserCountEnabled();
    }

    public boolean isTurnOffMyVideoWhenJoinMeetingEnabled() {
        PTSettingHelper settingHelper = PTApp.getInstance().getSettingHelper();
        if (settingHelper == null) {
            return false;
        }
        return settingHelper.neverStartVideoWhenJoinMeeting();
    }

    public void setAlwaysShowMeetingToolbarEnabled(boolean z) {
        PreferenceUtil.saveBooleanValue("always_show_meeting_toolbar", z);
    }

    /**
     * Silently does nothing when the setting helper is null, and the void return gives the caller
     * no way to tell.
     */
    public void setAutoConnectVoIPWhenJoinMeeting(boolean z) {
        PTSettingHelper settingHelper = PTApp.getInstance().getSettingHelper();
        if (settingHelper != null) {
            settingHelper.setAlwaysUseVoIPWhenJoinMeeting(z);
        }
    }

    public void setClaimHostWithHostKeyActionEnabled(boolean z) {
        PreferenceUtil.saveBooleanValue("sdk_enable_claim_host_with_hostkey", z);
    }

    /**
     * Inverse of isHideClosedCaption: setClosedCaptionHidden(true) stores false under
     * closed_caption_enabled, and the getter then returns true.
     */
    public void setClosedCaptionHidden(boolean z) {
        PreferenceUtil.saveBooleanValue("closed_caption_enabled", !z);
    }

    /**
     * Stored as a raw int with no range check; no getter in this class reads it back.
     */
    public void setConfNotificationPriority(int i) {
        PreferenceUtil.saveIntValue("sdk_meeting_notification_priority", i);
    }

    public void setConfNotificatonChannelId(String str) {
        PreferenceUtil.saveStringValue("sdk_conf_notification_channel_id", str);
    }

    /**
     * When the capability is off, the call is a no-op and any previously stored value stays.
     */
    public void setCustomizedMeetingUIEnabled(boolean z) {
        if (PTApp.getInstance().isSdkEnableCustomizedUI()) {
            PreferenceUtil.saveBooleanValue("sdk_use_customized_meeting_ui", z);
        }
    }

    /**
     * The notification data goes to NotificationMgr and the handle to the customized UI helper;
     * both are replaced together on each call.
     */
    public void setCustomizedNotificationData(CustomizedNotificationData customizedNotificationData, InMeetingNotificationHandle inMeetingNotificationHandle) {
        NotificationMgr.setCustomizedNotificationData(customizedNotificationData);
        SDKCustomizedMeetingUIHelper.setNotificationHandleRef(inMeetingNotificationHandle);
    }

    public void setGalleryVideoViewDisabled(boolean z) {
        PreferenceUtil.saveBooleanValue("no_gallery_videos_view", z);
    }

    public void setGalleryViewCapacity(int i) {
        VideoLayoutHelper.getInstance().setGalleryViewCapacity(i);
    }

    public void setHideFullPhoneNumber4PureCallinUser(boolean z) {
        PTApp.getInstance().enableHideFullPhoneNumber4PureCallinUser(z);
    }

    public void setHideNoVideoUsersEnabled(boolean z) {
        VideoLayoutHelper.getInstance().setHideNoVideoUsersEnabled(z);
    }

    public void setKubiDeviceEnabled(boolean z) {
        PreferenceUtil.saveBooleanValue("enable_kubi_device", z);
    }

    public void setLargeShareVideoSceneEnabled(boolean z) {
        PreferenceUtil.saveBooleanValue("large_share_video_scene_mode", z);
    }

    /**
     * Uses the same helper-null guard as its getter, so the write is skipped whenever the getter
     * would report false.
     */
    public void setMuteMyMicrophoneWhenJoinMeeting(boolean z) {
        if (PTApp.getInstance().getSettingHelper() != null) {
            PTSettingHelper.SetAlwaysMuteMicWhenJoinVoIP(z);
        }
    }

    public void setNoInviteH323RoomCallInEnabled(boolean z) {
        PreferenceUtil.saveBooleanValue("sdk_no_invite_room_call_in", z);
    }

    public void setNoInviteH323RoomCallOutEnabled(boolean z) {
        PreferenceUtil.saveBooleanValue("sdk_no_invite_room_call_out", z);
    }

    public void setNoLeaveMeetingButtonForHostEnabled(boolean z) {
        PreferenceUtil.saveBooleanValue("no_leave_meeting_button_for_host", z);
    }

    /**
     * Writes two stores with opposite sense: the preference gets z and policy entry 236 gets !z.
     * The getter reads only the preference.
     */
    public void setNoUserJoinOrLeaveTipEnabled(boolean z) {
        PreferenceUtil.saveBooleanValue("no_user_join_or_leave_tip", z);
        ZMPolicyDataHelper.getInstance().setBooleanValue(236, !z);
    }

    public void setNoVideoTileOnShareScreenEnabled(boolean z) {
        PreferenceUtil.saveBooleanValue("no_video_tile_on_share_screen", z);
    }

    /**
     * Read back by getPreferredCameraAntibanding; a null argument is passed straight to the
     * preference store.
     */
    public void setPreferredCameraAntibanding(String str) {
        PreferenceUtil.saveStringValue("camera_antibanding", str);
    }

    public void setSwitchVideoLayoutAccordingToUserCountEnabled(boolean z) {
        VideoLayoutHelper.getInstance().setSwitchVideoLayoutAccordingToUserCountEnabled(z);
    }

    /**
     * The threshold applies only while VideoLayoutHelper has switching by user count enabled via
     * the setter above.
     */
    public void setSwitchVideoLayoutUserCountThreshold(int i) {
        VideoLayoutHelper.getInstance().setSwitchVideoLayoutUserCountThreshold(i);
    }

    /**
     * Like the VoIP setter, this is skipped with no signal when the setting helper is null.
     */
    public void setTurnOffMyVideoWhenJoinMeeting(boolean z) {
        PTSettingHelper settingHelper = PTApp.getInstance().getSettingHelper();
        if (settingHelper != null) {
            settingHelper.setNeverStartVideoWhenJoinMeeting(z);
        }
    }

    /**
     * Stored under its own key with no matching getter in this class.
     */
    public void setVideoOnWhenMyShare(boolean z) {
        PreferenceUtil.saveBooleanValue("sdk_enable_video_on_when_my_share", z);
    }
}
