/*
 * Implements ZoomUIService in three ways. It forwards visibility switches and the UI delegate to
 * the SDKUIHelper singleton, saves webinar registration defaults in preferences, and turns
 * view-switch requests into local broadcasts. Each switch method sends an intent with a fixed
 * integer option under one action, delivered through LocalBroadcastManager to receivers in the
 * same process.
 */
package us.zoom.sdk;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.sdk.SDKUIHelper;
import com.belrozo.videobox.util.PreferenceUtil;

class ZoomUIServiceImpl implements ZoomUIService {
    private static final String ACTION_ZOOMUI_ACTION = "com.zoom.action.ZOOMUI_ACTION";
    private static final String EXTRA_ZOOMUI_OPTION_KEY = "ZOOMUI_OPTION_KEY";
    protected ZoomUIServiceImpl() {
    }

    /**
     * Returns without sending when the global context is null. Otherwise the option travels as an
     * int extra under EXTRA_ZOOMUI_OPTION_KEY, which a receiver has to read with the same key.
     */
    private void sendZoomUIAction(int option) {
        Context context = VideoBoxApplication.getGlobalContext();
        if (context == null) {
            return;
        }

        Intent intent = new Intent(ACTION_ZOOMUI_ACTION);
        intent.putExtra(EXTRA_ZOOMUI_OPTION_KEY, option);

        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @Override
    public void hiddenChangeToAttendee(boolean enable) {
        SDKUIHelper.getInstance().setHiddenChangeToAttendee(enable);
    }

    @Override
    public void hiddenPromoToPanelist(boolean enable) {
        SDKUIHelper.getInstance().setHiddenPromoToPanelist(enable);
    }

    @Override
    public void hideDisconnectAudio(boolean enable) {
        SDKUIHelper.getInstance().setDisconnectAudioHidden(enable);
    }

    @Override
    public void hideReactionsOnMeetingUI(boolean hide)
    {
        SDKUIHelper.getInstance().setHiddenEmojiReaction(hide);
    }

    @Override
    public void prePopulateWebinarRegistrationInfo(String emailAddress, String screenName) {
        // Each value is saved only when it is non-null, so passing null keeps any previously saved
        // screen name or email.
        if(screenName != null) {
            PreferenceUtil.saveStringValue("screen_name", screenName);
        }
        if(emailAddress != null) {
            PreferenceUtil.saveStringValue("email", emailAddress);
        }
    }

    @Override
    public void setZoomUIDelegate(ZoomUIDelegate delegate) {
        SDKUIHelper.getInstance().setZoomUIDelegate(delegate);
    }

    @Override
    public void switchToActiveSpeaker() {
        // The switch methods use option codes 0 for next page, 1 for previous page, 2 for active
        // speaker, 3 for drive scene and 4 for video wall. The receiving side has to use the same
        // numbers.
        sendZoomUIAction(2);
    }

    @Override
    public void switchToDriveScene() {
        sendZoomUIAction(3);
    }

    @Override
    public void switchToNextPage() {
        sendZoomUIAction(0);
    }

    @Override
    public void switchToPreviousPage() {
        sendZoomUIAction(1);
    }

    @Override
    public void switchToVideoWall() {
        sendZoomUIAction(4);
    }
}
