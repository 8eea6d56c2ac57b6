// Stands in for the meeting SDK (plain stand-in: no meeting engine behind it).
package us.zoom.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.WindowManager;

/**
 * Base of a custom meeting screen. onCreate shows getLayout(); the helpers only change this
 * screen's own state (no audio, video or share engine is behind them) and call the hooks.
 */
public abstract class MeetingActivity extends Activity {
    private boolean meetingConnected;
    private boolean inSilentMode;
    private boolean videoMuted = true;
    private boolean audioConnected;
    private boolean audioMuted = true;
    private boolean handRaised;
    private boolean sharingOut;
    private boolean backCamera;

    protected abstract int getLayout();
    protected boolean isSensorOrientationEnabled() { return false; }
    protected boolean isAlwaysFullScreen() { return false; }
    protected void onStartShare() {}
    protected void onStopShare() {}
    protected void onMeetingConnected() {}
    protected void onSilentModeChanged(boolean inSilentMode) {}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isAlwaysFullScreen()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(getLayout());
    }

    /** What the meeting engine reports once the meeting connects (no engine here: a caller plays it). */
    public void notifyMeetingConnected() {
        meetingConnected = true;
        onMeetingConnected();
    }

    public boolean isMeetingConnected() { return meetingConnected; }
    public boolean isInSilentMode() { return inSilentMode; }
    public boolean isSharingOut() { return sharingOut; }
    public boolean isVideoMuted() { return videoMuted; }
    public void muteVideo(boolean mute) { videoMuted = mute; }
    public void switchToNextCamera() { backCamera = !backCamera; }
    public boolean isAudioConnected() { return audioConnected; }
    public void connectVoIP() { audioConnected = true; }
    public boolean isAudioMuted() { return audioMuted; }
    public void muteAudio(boolean mute) { audioMuted = mute; }
    public void raiseHand() { handRaised = true; }
    public void lowerHand() { handRaised = false; }
    public void showParticipants() {}
    public void showChatsView() {}

    public void showShareOptions() {
        if (!sharingOut) {
            sharingOut = true;
            onStartShare();
        }
    }

    public void stopShare() {
        if (sharingOut) {
            sharingOut = false;
            onStopShare();
        }
    }

    public void showLeaveDialog() {
        new AlertDialog.Builder(this)
                .setMessage("Leave meeting?")
                .setPositiveButton("Leave", (dialog, which) -> finish())
                .setNegativeButton("Cancel", null)
                .show();
    }
}
