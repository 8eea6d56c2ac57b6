/*
 * Custom meeting screen built on the Zoom SDK's MeetingActivity, with its own control buttons that
 * call the base class's meeting actions. onCreate marks webinar attendance, fills identity labels
 * from the first stored user and wires every button. A three-second CountDownTimer auto-hides the
 * control layouts; showControls restarts it and hideControls and onDestroy cancel it.
 * updateButtonStates re-syncs enabled state and share or stop-share visibility whenever the
 * meeting connects, silent mode changes or the activity resumes. onDestroy marks attendance as
 * ended.
 */
package com.example.ehiddenbrain_v03.activity;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.example.ehiddenbrain_v03.R;
import com.example.ehiddenbrain_v03.adapter.LiveLectureAdapter;
import com.example.ehiddenbrain_v03.background.MarkAttendanceInWebinarBackgroundTask;
import com.example.ehiddenbrain_v03.database.UserTableHelper;
import com.example.ehiddenbrain_v03.pojo.User;
import com.example.ehiddenbrain_v03.utility.Utils;

import us.zoom.sdk.MeetingActivity;

public class ZoomMeetingActivity extends MeetingActivity {

    private Button leaveButton;
    private Button switchCameraButton;
    private Button audioButton;
    private Button participantsButton;
    private Button shareButton;
    private Button stopShareButton;
    private Button chatButton;
    private Button videoButton;
    private Button controlsButton;
    private Button raiseHandButton;
    TextView mobileText1;
    TextView mobileText2;
    TextView androidIdText;
    TextView nameText;
    RelativeLayout topLayout;
    RelativeLayout bottomLayout;
    LinearLayout firstLayout;
    LinearLayout secondLayout;
    LinearLayout thirdLayout;
    Boolean controlsVisible = true;
    Boolean handRaised = false;
    CountDownTimer hideTimer;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Runs again after each configuration change, such as a rotation, so the window keeps the
        // fullscreen bit cleared.
        setFullscreen();
    }

    // Clears the fullscreen window flag
    private void setFullscreen() {
        // The mask limits the change to the fullscreen bit, and the complemented value has that
        // bit at zero, so only that bit is cleared and all other window flags stay as they were.
        getWindow().setFlags(
                ~WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
    /**
     * Receives every touch from the surface view. Its single-tap callback just returns the default
     * result, so taps cause no further action.
     */
    class GestureTapListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return super.onSingleTapConfirmed(e);
        }


    }

    @SuppressLint("WrongViewCast")
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window content out of screenshots and screen recordings.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        setFullscreen();

        // Reads the static LiveLectureAdapter.liveLecture, so a lecture must be selected before
        // this activity starts or this line throws. The true argument opens attendance and is
        // paired with the false call in onDestroy.
        MarkAttendanceInWebinarBackgroundTask markAttendanceInWebinarBackgroundTask = new MarkAttendanceInWebinarBackgroundTask(this,LiveLectureAdapter.liveLecture.getId(),true);
        markAttendanceInWebinarBackgroundTask.execute();


        leaveButton = findViewById(R.id.btnLeaveZoomMeeting);
        switchCameraButton = findViewById(R.id.btnSwitchToNextCamera);
        audioButton = findViewById(R.id.btnAudio1);
        participantsButton = findViewById(R.id.btnParticipants);
        shareButton = findViewById(R.id.btnShare1);
        stopShareButton = findViewById(R.id.btnStopShare1);
        chatButton = findViewById(R.id.btnchat);
        videoButton = findViewById(R.id.btnvideo);
        controlsButton = findViewById(R.id.controls);
        raiseHandButton = findViewById(R.id.btnRaiseHand1);
        mobileText1 = findViewById(R.id.mobile1);
        mobileText2 = findViewById(R.id.mobile2);
        androidIdText = findViewById(R.id.android_id);
        nameText = findViewById(R.id.name);
        firstLayout = findViewById(R.id.l1);
        secondLayout = findViewById(R.id.l2);
        thirdLayout = findViewById(R.id.l4);
        topLayout = findViewById(R.id.rl);
        bottomLayout = findViewById(R.id.rl2);


        UserTableHelper userTableHelper = new UserTableHelper(this);
        // Takes index 0, so at least one user row must exist; an empty table throws here.
        User user = userTableHelper.getAllUsers().get(0);
        nameText.setText(user.getFirst_name());
        mobileText1.setText(user.getMobile_no());
        mobileText2.setText(user.getMobile_no());
        androidIdText.setText(Utils.getAndroidId());


        final GestureDetector gestureDetector = new GestureDetector(this,new GestureTapListener());
        SurfaceView surfaceView = findViewById(R.id.surfaceview);
        surfaceView.getHolder();

        // Returning true consumes every touch, so the gesture detector sees the whole down, move
        // and up sequence and the surface view passes nothing on.
        surfaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return true;
            }
        });
        controlsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // controlsVisible picks the direction, so each tap flips the panels between shown
                // and hidden.
                if(controlsVisible)
                    hideControls();
                else
                    showControls();
            }
        });

        videoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks the SDK for the current camera state instead of keeping a local flag, then
                // sets the icon to match the new state.
                if(isVideoMuted()) {
                    muteVideo(false);
                    videoButton.setBackgroundResource(R.drawable.camon);
                }
                else {
                    muteVideo(true);
                    videoButton.setBackgroundResource(R.drawable.camoff);
                }
            }
        });



        leaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLeaveDialog();
            }
        });

        switchCameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A camera switch is only attempted while video is on; otherwise the user gets a
                // toast.
                if(isVideoMuted())
                    Toast.makeText(ZoomMeetingActivity.this,"Turn on your camera",Toast.LENGTH_SHORT).show();
                else
                    switchToNextCamera();
            }
        });

        audioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first press with no audio joins VoIP without changing the icon. Later
                // presses toggle mute and set the mic icon to the new state.
                if(!isAudioConnected())
                    connectVoIP();
                else
                if(isAudioMuted()) {
                    muteAudio(false);
                    audioButton.setBackgroundResource(R.drawable.micon);
                }
                else {
                    muteAudio(true);
                    audioButton.setBackgroundResource(R.drawable.micoff);
                }
            }
        });

        raiseHandButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike audio and video, the raised state is tracked in the local handRaised
                // flag. The icon shows the opposite of the state: handoff while raised, handup
                // while lowered.
                if(handRaised) {
                    handRaised = false;
                    lowerHand();
                    raiseHandButton.setBackgroundResource(R.drawable.handup);
                }
                else {
                    handRaised = true;
                    raiseHand();
                    raiseHandButton.setBackgroundResource(R.drawable.handoff);
                }
            }
        });

        participantsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showParticipants();
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareOptions();
            }
        });

        stopShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopShare();
            }
        });

        chatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChatsView();
            }
        });

        // A 3000 ms countdown with empty ticks. On finish it hides the controls only if they are
        // still visible, so they disappear three seconds after the screen opens or after
        // showControls restarts it.
        hideTimer = new CountDownTimer(3000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                if(controlsVisible)
                    hideControls();
            }
        }.start();
    }
    /**
     * INVISIBLE keeps the layouts' space, so the video area does not resize. Any exception is
     * printed and ignored.
     */
    private void hideControls() {
        try {
            topLayout.setVisibility(View.INVISIBLE);
            bottomLayout.setVisibility(View.INVISIBLE);
            firstLayout.setVisibility(View.INVISIBLE);
            secondLayout.setVisibility(View.INVISIBLE);
            thirdLayout.setVisibility(View.INVISIBLE);
            controlsButton.setBackgroundResource(R.drawable.dropup);
            controlsVisible = false;
            hideTimer.cancel();
        }catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Restarting hideTimer means shown controls hide again after three seconds unless the user
     * hides them first.
     */
    private void showControls() {
        topLayout.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);
        firstLayout.setVisibility(View.VISIBLE);
        secondLayout.setVisibility(View.VISIBLE);
        thirdLayout.setVisibility(View.VISIBLE);
        controlsButton.setBackgroundResource(R.drawable.dropdown);
        controlsVisible = true;
        hideTimer.start();
    }

    @Override
    protected void onStartShare() {
        // Share and stop-share swap visibility, so only one of the two is on screen at a time.
        shareButton.setVisibility(View.GONE);
        stopShareButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onStopShare() {
        shareButton.setVisibility(View.VISIBLE);
        stopShareButton.setVisibility(View.GONE);

    }


    @Override
    protected void onMeetingConnected() {
        updateButtonStates();
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateButtonStates();
        // Zero resources remove the transition animation when the screen comes back.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onSilentModeChanged(boolean enabled) {
        updateButtonStates();
    }

    /**
     * Camera switch, audio, participants and share are enabled only when the meeting is connected
     * and not in silent mode. Video, chat, raise hand and leave stay enabled regardless.
     */
    private void updateButtonStates() {
        boolean meetingConnected = isMeetingConnected() && !isInSilentMode();
        switchCameraButton.setEnabled(meetingConnected);
        audioButton.setEnabled(meetingConnected);
        participantsButton.setEnabled(meetingConnected);
        shareButton.setEnabled(meetingConnected);

        // Sets the same visibility that onStartShare and onStopShare set, so the buttons are
        // correct even if a share callback was missed while paused.
        if(isSharingOut()){
            shareButton.setVisibility(View.GONE);
            stopShareButton.setVisibility(View.VISIBLE);
        }
        else{
            shareButton.setVisibility(View.VISIBLE);
            stopShareButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_zoom_meeting;
    }

    @Override
    protected boolean isSensorOrientationEnabled() {
        return false;
    }

    @Override
    protected boolean isAlwaysFullScreen() {
        return false;
    }

    @Override
    public void onDestroy() {
        // The timer is cancelled first so onFinish cannot call hideControls after the views are
        // torn down.
        hideTimer.cancel();
        super.onDestroy();
        // Closing counterpart of the attendance call in onCreate. It again needs liveLecture to be
        // set.
        MarkAttendanceInWebinarBackgroundTask markAttendanceInWebinarBackgroundTask = new MarkAttendanceInWebinarBackgroundTask(this,LiveLectureAdapter.liveLecture.getId(),false);
        markAttendanceInWebinarBackgroundTask.execute();
    }

    @Override
    public boolean onMenuOpened(int featureId, @NonNull Menu menu) {
        Log.d("aaa", "onMenuOpened");
        // Removes the item whose id equals featureId before the base class handles the menu.
        menu.removeItem(featureId);
        return super.onMenuOpened(featureId, menu);
    }
}
