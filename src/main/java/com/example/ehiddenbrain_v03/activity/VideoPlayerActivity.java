/*
 * Plays a locally stored video file through a static MediaPlayer drawn on a SurfaceView, with
 * auto-hiding controls, 11-second skips, a draggable seek bar, a speed spinner, an autoplay switch
 * and an overlay of the first stored user's details. The time watched is measured as wall-clock
 * intervals between startTime and updatePlaybackPercent, scaled by the playback speed and added to
 * the static percent. When the user goes back or a video ends with autoplay on, the code finishes
 * the percent, then the attempt count, then an MCQ response row and a watch-time row, in that
 * order. After going back it either opens the MCQ screen or starts background uploads. Many fields
 * are static, so they outlive this instance and are read and written by other screens.
 */
package com.example.ehiddenbrain_v03.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.example.ehiddenbrain_v03.R;
import com.example.ehiddenbrain_v03.adapter.ChaptersAdapter;
import com.example.ehiddenbrain_v03.background.UpdateMcqAttemptBackgroundTask;
import com.example.ehiddenbrain_v03.background.UpdateMcqResponseBackgroundTask;
import com.example.ehiddenbrain_v03.database.ConfigTableHelper;
import com.example.ehiddenbrain_v03.database.McqAttemptTableHelper;
import com.example.ehiddenbrain_v03.database.McqResponseTableHelper;
import com.example.ehiddenbrain_v03.database.McqTableHelper;
import com.example.ehiddenbrain_v03.database.UserTableHelper;
import com.example.ehiddenbrain_v03.database.VideoWatchtimeTableHelper;
import com.example.ehiddenbrain_v03.pojo.Config;
import com.example.ehiddenbrain_v03.pojo.McqAttempt;
import com.example.ehiddenbrain_v03.pojo.McqResponse;
import com.example.ehiddenbrain_v03.pojo.User;
import com.example.ehiddenbrain_v03.pojo.VideoWatchTime;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Serves as the speed spinner's selection listener. Lifecycle callbacks pause the player and keep
 * the watch-time interval in step.
 */
public class VideoPlayerActivity extends Activity implements AdapterView.OnItemSelectedListener {

    public static Context videoPlayerContext;
    /**
     * Shared by every instance. onCreate releases any player left over before creating its own,
     * and onDestroy releases it only when this instance is the current one.
     */
    public static MediaPlayer mediaPlayer;
    public VideoView myVideoView;
    /**
     * Duration in milliseconds, read after prepare(). It is the denominator of the watched
     * percentage.
     */
    public static int totalLength;
    /**
     * Accumulated watched percentage, capped at 100. onCreate resets it to 0 after playback
     * starts.
     */
    public static int percent;
    /**
     * Incremented on each onUserLeaveHint and not read in this class.
     */
    public static int flag;
    /**
     * Decremented on every onResume. Starting from 3, the first resume leaves it at 2 and skips
     * the restore. Each later resume drops it to 1, runs the restore and sets it back to 2.
     */
    public int phoneRing = 3;
    /**
     * Playback position saved in onPause, which onResume seeks back to.
     */
    public int seeek = 0;
    /**
     * When true, the next onResume pauses playback and clears it.
     */
    public static boolean phoneCall = false;

    public boolean isPhoneCallInProgress = false;
    static VideoPlayerActivity currentInstance;
    TextView emailView, mobileView, androidIdView, mobileCentreView, videoNameText, playSpeedText, backgroundText, timeText;
    Switch autoPlaySwitch;
    private ConfigTableHelper configTableHelper;
    /**
     * The threshold saveMcqResponse compares against. It takes configStoreThreshold only when that
     * value is zero or more.
     */
    public int defaultStoreThreshold = 5;
    /**
     * Read from the "video_watch_store_threshold" config row. A missing row or a value that does
     * not parse leaves it at 5.
     */
    public int configStoreThreshold = 5;
    /**
     * Written by recordVideoAttempt and read by saveMcqResponse, so the attempt must be recorded
     * first.
     */
    public int storedVideoAttempt;
    public boolean isHomeButtonPressed = false;

    /**
     * Set on back so the completion listener does not start the next video.
     */
    public boolean isBackButtonPressed = false;
    List<User> users;
    private SeekBar seekBar;
    private Handler handler;
    private Runnable seekBarUpdater;
    /**
     * Multiplier applied to elapsed wall time. At 2x, 10 seconds of real time counts as 20 seconds
     * of video.
     */
    public static double speedOfVideo = 1;
    /**
     * Static, so the chosen speed row is restored when a new player screen opens.
     */
    public static int spinnerIndex;
    Spinner speedSpinner;
    /**
     * The play, skip and seek controls set this true. While it is true, each timer tick re-arms
     * the countdown, so controls hide only after three ticks with it false.
     */
    Boolean controlsHidden;
    CountDownTimer hideControlsTimer;
    UserTableHelper userTableHelper;
    McqAttemptTableHelper mcqAttemptTableHelper;
    McqResponseTableHelper mcqResponseTableHelper;
    McqTableHelper mcqTableHelper;
    VideoWatchtimeTableHelper videoWatchtimeTableHelper;
    ImageView forwardButton;
    public static ProgressDialog progDailog;
    ImageView backButton;
    public static ImageView playPause;

    /**
     * Parsed with Float.parseFloat in onCreate. Java accepts the trailing "f" suffix, so "1.25f"
     * yields 1.25.
     */
    public static String speed = "1f";


    /**
     * A startTime of 0 means no playing interval is open, and updatePlaybackPercent then adds
     * nothing.
     */
    public long startTime, endTime;
    public double playtime;
    public String secondaryStore;

    protected PowerManager.WakeLock mWakeLock;


    /**
     * Returns the most recently created instance, which may already be finishing.
     */
    public static VideoPlayerActivity getInstance() {
        return currentInstance;
    }


    /**
     * Handles taps on the video surface: double taps skip, and single taps toggle the controls.
     */
    class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            WindowManager wm = getWindowManager();
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            // The tap's x position picks the direction. On a 1080-pixel-wide screen, half is 540,
            // so a tap at x=300 seeks back 11000 ms and one at x=800 seeks forward.
            int half = width / 2;
            if (mediaPlayer != null) {
                if (e.getX() < half) {
                    mediaPlayer.seekTo(mediaPlayer.getCurrentPosition() - 11000);
                    // Moves the bar to the new position and restarts polling if the player is
                    // playing.
                    updateSeekBar();
                } else {
                    mediaPlayer.seekTo(mediaPlayer.getCurrentPosition() + 11000);
                    updateSeekBar();
                }
            }
            Log.d("TAG", "Double Tap Detected ...");
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Controls are hidden, so this branch shows them and restarts the three-second
            // countdown that hides them again.
            if (controlsHidden) {
                controlsHidden = false;
                seekBar.setVisibility(View.VISIBLE);
                playPause.setVisibility(View.VISIBLE);
                backButton.setVisibility(View.VISIBLE);
                forwardButton.setVisibility(View.VISIBLE);
                speedSpinner.setVisibility(View.VISIBLE);
                timeText.setVisibility(View.VISIBLE);
                playSpeedText.setVisibility(View.VISIBLE);
                backgroundText.setVisibility(View.VISIBLE);
                videoNameText.setVisibility(View.VISIBLE);
                autoPlaySwitch.setVisibility(View.VISIBLE);
                hideControlsTimer.cancel();
                hideControlsTimer.start();
                // The speed row stays hidden below API 23 because onItemSelected only changes
                // speed from that level up.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    speedSpinner.setVisibility(View.INVISIBLE);
                    playSpeedText.setVisibility(View.INVISIBLE);
                }
            } else {

                // Controls are visible, so this branch hides them. The timer restart then keeps
                // re-arming, because controlsHidden is now true.
                controlsHidden = true;
                seekBar.setVisibility(View.INVISIBLE);
                playPause.setVisibility(View.INVISIBLE);
                backButton.setVisibility(View.INVISIBLE);
                forwardButton.setVisibility(View.INVISIBLE);
                speedSpinner.setVisibility(View.INVISIBLE);
                timeText.setVisibility(View.INVISIBLE);
                playSpeedText.setVisibility(View.INVISIBLE);
                backgroundText.setVisibility(View.INVISIBLE);
                videoNameText.setVisibility(View.INVISIBLE);
                autoPlaySwitch.setVisibility(View.INVISIBLE);
                hideControlsTimer.cancel();
                hideControlsTimer.start();
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    speedSpinner.setVisibility(View.INVISIBLE);
                    playSpeedText.setVisibility(View.INVISIBLE);
                }
            }
            return super.onSingleTapConfirmed(e);
        }
    }

    /**
     * Leaving the player: stop and free playback, delete the video file, save progress, then route
     * to the MCQ screen or to upload tasks.
     */
    @Override
    public void onBackPressed()
    {

        // Checked by the completion listener, so a video ending now does not autoplay the next
        // one.
        isBackButtonPressed = true;
        if(mediaPlayer != null)
        {
            mediaPlayer.release();
        }
        // Cleared so the static player is not used again after release, here or by another
        // instance.
        mediaPlayer = null;

        // Same path onCreate plays from, built from the files directory path with the name
        // appended.
        File file = new File(MainActivity.context.getFilesDir().getAbsolutePath() + "newMpeg4Dec.mp4");
        Log.d("onBackPressed++++",file.getAbsolutePath());
        if (file.exists()) {
            Log.d("wwwwbbbbbw","onBackPressed");
            file.delete();
        }
        // finish() only requests the finish, so every statement below still runs in this call.
        finish();

        // Order matters. The open interval is closed into percent, then the attempt count is
        // updated, and saveMcqResponse reads both values before saveWatchTime stores percent.
        updatePlaybackPercent();
        recordVideoAttempt();
        saveMcqResponse();
        saveWatchTime();

        mcqTableHelper   = new McqTableHelper(this);


        // Logging only. Any exception from these lookups is caught so the decision below still
        // runs.
        try {
            Log.d("Rmcq id", "" + ChaptersAdapter.dataVideoIdforMCQ);
            Log.d("Rmcq total allmcq", "" + mcqTableHelper.getAllMcqs());
            Log.d("Rmcq checkbothmcq", "" + mcqTableHelper.checkBothMcqsByID(ChaptersAdapter.dataVideoIdforMCQ));
        }

        catch (Exception e) {
            Log.d("Rmcq error", "" + e);
            e.printStackTrace();
        }


        // When checkBothMcqsByID is false for this video, the MCQ screen is started from
        // VideoViewActivity's context. Otherwise, pending response and attempt rows are pushed by
        // background tasks.
        if (!mcqTableHelper.checkBothMcqsByID(ChaptersAdapter.dataVideoIdforMCQ))
         {
             Intent intent = new Intent(VideoViewActivity.videoViewContext, McqActivity.class);
             VideoViewActivity.videoViewContext.startActivity(intent);
             Log.d("Rmcq", "startmcq");
         }
         else {


             mcqResponseTableHelper = new McqResponseTableHelper(this);
             // The upload task runs only when checkMcqRes returns false, which the log calls a
             // non-empty response table.
             if(!mcqResponseTableHelper.checkMcqRes())
             {
                 new UpdateMcqResponseBackgroundTask(this).execute("str");
                 Log.d("Rmcq : MCQ Activiyt", "Mcq Response not empty");
             }

             mcqAttemptTableHelper = new McqAttemptTableHelper(this);
             if(!mcqAttemptTableHelper.isAttemptEmpty())
             {
                 new UpdateMcqAttemptBackgroundTask(this).execute("str");
                 Log.d("Rmcq : MCQ Activiyt", "_Mcq Attempt not empty");
             }

     }
        super.onBackPressed();
    }
        /**
         * Only delegates to the superclass. The player and the static state are left as they are.
         */
        public void onConfigurationChanged (Configuration newConfig){


            super.onConfigurationChanged(newConfig);

        }
    /**
     * Builds the UI and listeners, loads the threshold and user overlay, then prepares and starts
     * the player before the surface exists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);

        // FLAG_SECURE blocks screenshots and showing the window on non-secure displays.
        // KEEP_SCREEN_ON stops the screen sleeping during playback.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        isBackButtonPressed = false;

        playPause = (ImageView) findViewById(R.id.playPause);
        backButton = (ImageView) findViewById(R.id.back);
        forwardButton = (ImageView) findViewById(R.id.forward);
        timeText = (TextView) findViewById(R.id.time1);
        playSpeedText = (TextView) findViewById(R.id.playspeedtext);
        backgroundText = (TextView) findViewById(R.id.background);
        videoNameText = (TextView) findViewById(R.id.background1);
        // Appending "" turns a null name into the text "null" instead of passing null.
        videoNameText.setText(DisplayChaptersActivity.playingVideoName + "");

        // The back control shows the forward image turned half a circle.
        backButton.setRotation(180);


        speedSpinner = (Spinner) findViewById(R.id.spinner);
        // onItemSelected maps rows 0 to 4 of this array to speeds 1x, 1.25x, 1.5x, 1.75x and 2x.
        ArrayAdapter<CharSequence> speedAdapter = ArrayAdapter.createFromResource(this,
                R.array.speed, R.layout.color_spinner_layout);
// Specify the layout to use when the list of choices appears
        speedAdapter.setDropDownViewResource(R.layout.spinner_dropdown_layout);
        speedSpinner.setAdapter(speedAdapter);
        speedSpinner.setOnItemSelectedListener(this);
        speedSpinner.setSelection(spinnerIndex);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            speedSpinner.setVisibility(View.INVISIBLE);
            playSpeedText.setVisibility(View.INVISIBLE);
        }


// AutoPlay Related
        try {
            // Refreshes the chapter list. A failure, such as the adapter not being set yet, is
            // only logged.
            DisplayChaptersActivity.adapter.notifyDataSetChanged();
        } catch (Exception e) {
            Log.d("###", "" + e);
        }
        autoPlaySwitch = (Switch) findViewById(R.id.autoplay);

        // The switch mirrors and writes the static autoplay flag the completion listener reads.
        if (DisplayChaptersActivity.autoPlaying)
            autoPlaySwitch.setChecked(true);
        else
            autoPlaySwitch.setChecked(false);

        autoPlaySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    DisplayChaptersActivity.autoPlaying = true;
                } else
                    DisplayChaptersActivity.autoPlaying = false;
            }
        });
        // A pause closes the current interval through updatePlaybackPercent. A start opens a new
        // one by setting startTime and restarts seek-bar polling.
        playPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                controlsHidden = true;
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        if (mediaPlayer != null) {
                            mediaPlayer.pause();
                        }
                        updatePlaybackPercent();
                        playPause.setImageResource(R.drawable.play1);


                    } else {
                        if (mediaPlayer != null) {
                            mediaPlayer.start();
                        }
                        startTime = System.currentTimeMillis();
                        playPause.setImageResource(R.drawable.pause1);
                        updateSeekBar();
                    }
                }
            }
        });
        // Seeks 11000 ms back from the current position.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                controlsHidden = true;
                if (mediaPlayer != null)
                    mediaPlayer.seekTo(mediaPlayer.getCurrentPosition() - 11000);
                updateSeekBar();
            }
        });
        // Seeks 11000 ms forward from the current position.
        forwardButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                controlsHidden = true;
                if (mediaPlayer != null)
                    mediaPlayer.seekTo(mediaPlayer.getCurrentPosition() + 11000);
                updateSeekBar();
            }
        });

        videoPlayerContext = this;
        currentInstance = this;
        try {
            // The config helper is read only when the config table has rows. A missing key keeps
            // the default of 5.
            configTableHelper = new ConfigTableHelper(this);
            if (!configTableHelper.isConfigEmpty()) {
                Config videoWatchStoreThreshold = configTableHelper.getConfigurationByKey("video_watch_store_threshold");
                if (videoWatchStoreThreshold != null) {
                    configStoreThreshold = Integer.parseInt(videoWatchStoreThreshold.getConfig_value());
                }
            }
        } catch (Exception nf) {
            Log.d("**NF Except", "Number Format Excpetion or NP");
        }
        // A negative config value is ignored. For example, "-1" keeps 5, while "0" sets the
        // threshold to 0, so only attempts up to 0 store a response row.
        if (configStoreThreshold >= 0) {
            defaultStoreThreshold = configStoreThreshold;
        }
        Toast.makeText(videoPlayerContext,
                "##COPYRIGHT WARNING##\nThis video is strictly private, personal to authorized user and should not be copied, distributed or reproduced in whole or in part, nor passed to any other user/third party.",
                Toast.LENGTH_SHORT).setGravity(Gravity.CENTER, 0, 0);
        userTableHelper = new UserTableHelper(this);

        users = userTableHelper.getAllUsers();
        // The file the player reads. The back, completion and destroy paths delete it.
        String videoPath = MainActivity.context.getFilesDir().getAbsolutePath() + "newMpeg4Dec.mp4";
        Log.d("sss path", videoPath);

        // Overlay the user's details on top of the video
        emailView = (TextView) findViewById(R.id.emailOnVideoView);
        mobileView = (TextView) findViewById(R.id.mobileOnVideoView);
        androidIdView = (TextView) findViewById(R.id.androidIdOnVideoView);
        mobileCentreView = (TextView) findViewById(R.id.mobileOnVideoViewCentre);
        // The overlay and the shown toast use the first user row, and only when at least one user
        // exists.
        if (users.size() > 0) {
            emailView.setText(users.get(0).getEmail_id());
            mobileView.setText(users.get(0).getMobile_no());
            androidIdView.setText(users.get(0).getAndroid_id());
            mobileCentreView.setText(users.get(0).getMobile_no());
            Toast toast = Toast.makeText(videoPlayerContext,
                    "   ##COPYRIGHT WARNING##\nThis video is strictly private, personal to authorized user and should not be copied, distributed or reproduced in whole or in part, nor passed to any other user/third party.",
                    Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }

         try
        {
            // Frees a player left in the static field by an earlier instance before replacing it.
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(videoPath);
            // prepare() blocks until the file is ready, so getDuration below returns the real
            // length.
            mediaPlayer.prepare();
            totalLength = mediaPlayer.getDuration();
            if (mediaPlayer != null) {
                mediaPlayer.start();
            }
            startTime = System.currentTimeMillis();
            percent = 0;
            // The stored speed is reapplied only above API 23. On lower levels, playback starts at
            // normal speed.
            if (mediaPlayer != null && Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(Float.parseFloat(speed)));
            }
        } catch (IOException e)
        {
            // A file that cannot be read ends the screen. The return skips all listener and
            // seek-bar setup.
            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
            finish();
            return;
        }
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Autoplay needs the switch on, a later topic and no back press. With 5 topics and
                // position 3, 5 > 4 holds; at position 4 it does not.
                if (DisplayChaptersActivity.autoPlaying && ChaptersAdapter.topicList.size() > ChaptersAdapter.playButtonPosition + 1 && !isBackButtonPressed) {
                    // doInBackground is empty. onPreExecute does the saving and starts the next
                    // video on the main thread, and onPostExecute then refreshes the list and
                    // closes this screen.
                    new AsyncTask() {
                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();
                            Intent i = new Intent(VideoPlayerActivity.this, NextVideoLoadingPopup.class);
                            Log.d("###", "in pre execute");
                            if (mediaPlayer != null) {
                                // The player is muted, released and nulled before the file is
                                // deleted and the same four saves as the back path run.
                                mediaPlayer.setVolume(0, 0);
                            }
                            ChaptersAdapter.isNextVideoAvailable = true;
                            if (mediaPlayer != null) {
                                mediaPlayer.release();
                            }
                            mediaPlayer = null;
                            File file = new File(MainActivity.context.getFilesDir().getAbsolutePath() + "newMpeg4Dec.mp4");
                            if (file.exists()) {
                                file.delete();
                            }
                            updatePlaybackPercent();
                            recordVideoAttempt();
                            saveMcqResponse();
                            saveWatchTime();


                            ChaptersAdapter.playingHolder.autoPlay();
                        }

                        @Override
                        protected Object doInBackground(Object[] params) {
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Object o) {
                            super.onPostExecute(o);
                            Log.d("###", "in post exe");
                            Log.d("###", "in if of post Exe");
                            DisplayChaptersActivity.adapter.notifyDataSetChanged();
                            VideoPlayerActivity.this.finish();
                        }
                    }.execute();
                }

            }
        });





        // Shows the starting time text. Later values come from the hide timer's ticks.
        if (mediaPlayer != null)
            {timeText.setText(formatTime(mediaPlayer.getCurrentPosition()) + "/" + formatTime(mediaPlayer.getDuration()));}
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        handler = new Handler();
        // The maximum equals the duration in milliseconds, so progress values pass straight to
        // seekTo.
        if (mediaPlayer != null)
            {seekBar.setMax(mediaPlayer.getDuration());}

        updateSeekBar();
        seekBar.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener()
                {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
                    {
                        // Only user drags seek. The setProgress calls from updateSeekBar report
                        // fromUser false, so they do not seek again.
                        if (fromUser)
                        {
                            if (mediaPlayer != null)
                                {
                                    mediaPlayer.seekTo(progress);
                                }
                            controlsHidden = true;
                            hideControlsTimer.cancel();
                            hideControlsTimer.start();
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar)
                    {
                        controlsHidden = true;
                        hideControlsTimer.cancel();
                        hideControlsTimer.start();
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        controlsHidden = true;
                        hideControlsTimer.cancel();
                        hideControlsTimer.start();
                    }
                }
        );
// Listeners for dobule tap
        final GestureDetector gestureDetector = new GestureDetector(this, new TapGestureListener());
        // Touches on the surface feed the gesture detector. Returning true keeps the rest of each
        // touch sequence coming, which double-tap detection needs.
        final SurfaceView surfaceView = (SurfaceView) findViewById(R.id.surfaceview);
        SurfaceHolder holder = surfaceView.getHolder();
        surfaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return true;
            }
        });
        holder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                if (mediaPlayer != null) {
                    mediaPlayer.setDisplay(holder);
                    if (mediaPlayer != null) {
                        mediaPlayer.start();
                    }
                    startTime = System.currentTimeMillis();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {

            }
        });
// Hide on idle button methods
        hideControlsTimer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (controlsHidden) {
                    hideControlsTimer.cancel();
                    hideControlsTimer.start();
                }
                if (mediaPlayer != null) {
                    timeText.setText(formatTime(mediaPlayer.getCurrentPosition()) + "/" + formatTime(mediaPlayer.getDuration()));
                }
            }
            @Override
            public void onFinish() {
                // Hide controls since we have exceeded the time after which controls need to be slided out
                seekBar.setVisibility(View.INVISIBLE);
                playPause.setVisibility(View.INVISIBLE);
                backButton.setVisibility(View.INVISIBLE);
                forwardButton.setVisibility(View.INVISIBLE);
                speedSpinner.setVisibility(View.INVISIBLE);
                timeText.setVisibility(View.INVISIBLE);
                playSpeedText.setVisibility(View.INVISIBLE);
                backgroundText.setVisibility(View.INVISIBLE);
                videoNameText.setVisibility(View.INVISIBLE);
                autoPlaySwitch.setVisibility(View.INVISIBLE);
                controlsHidden = true;
            }
        };
    }

    /**
     * Cancels the timer, releases the player only if no newer instance has taken the static field,
     * and deletes the video file.
     */
    @Override
    protected void onDestroy() {
        Log.d("onDestroy+++","tttttt");
        if (hideControlsTimer != null) {
            hideControlsTimer.cancel();
        }
        // Without the currentInstance check, an older instance being destroyed could release the
        // player a newer instance is using.
        if (currentInstance == this && mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        File file = new File(MainActivity.context.getFilesDir().getAbsolutePath() + "newMpeg4Dec.mp4");

        if (file.exists()) {
            Log.d("wwwwwwwww","tttttt");
            file.delete();
        }
        super.onDestroy();

    }

    /**
     * Applies the chosen speed, closes the current interval, and keeps a paused video paused.
     */
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        controlsHidden = true;
        // Captured before the speed change so a paused player can be paused again afterward.
        boolean isPlaying = true;
        if (mediaPlayer != null && !mediaPlayer.isPlaying())
            isPlaying = false;
        // Changes happen only from API 23 up. Row 2, for example, stores "1.5f" and 1.5 and sets
        // speed 1.5.
        if (mediaPlayer != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            spinnerIndex = position;
            if (position == 0) {// 1x speed
                speed = "1f";
                speedOfVideo = 1;
                mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(1));
            } else if (position == 1) {
                speed = "1.25f";
                speedOfVideo = 1.25;
                mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(1.25f));
            } else if (position == 2) {
                speed = "1.5f";
                speedOfVideo = 1.5;
                mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(1.5f));
            } else if (position == 3) {
                speed = "1.75f";
                speedOfVideo = 1.75;
                mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(1.75f));
            } else if (position == 4) {
                speed = "2f";
                speedOfVideo = 2;
                mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(2));
            }
            // speedOfVideo already holds the new value here, so the whole interval since startTime
            // is scaled by the new speed.
            updatePlaybackPercent();
        }
        if (!isPlaying) {
            if (mediaPlayer != null) {
                mediaPlayer.pause();
                updatePlaybackPercent();
            }
        }



    }
    public void onNothingSelected(AdapterView<?> adapterView) {
    }


    /**
     * Pauses and closes the interval, checks whether the screen is off, and saves the position for
     * onResume.
     */
    @Override
    protected void onPause() {

        Log.d("onPause++++","gfhghg");

        if (mediaPlayer!=null && mediaPlayer.isPlaying())
        {
            mediaPlayer.pause();
            updatePlaybackPercent();
        }

        int screenState;
        // isInteractive exists from API 20. Older levels use isScreenOn.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            PowerManager w = (PowerManager) getSystemService(Context.POWER_SERVICE);
            screenState = w.isInteractive()
                    ? Display.STATE_ON : Display.STATE_OFF;
        } else {
            PowerManager w = (PowerManager) getSystemService(Context.POWER_SERVICE);
            screenState = w.isScreenOn()
                    ? Display.STATE_ON : Display.STATE_OFF;
        }
        // If the pause above already ran, this second updatePlaybackPercent adds nothing, because
        // startTime was set to 0 when the player stopped.
        if (mediaPlayer != null && (screenState == Display.STATE_OFF ) ) {
            seeek = mediaPlayer.getCurrentPosition();
            if (mediaPlayer != null) {
                mediaPlayer.pause();
                updatePlaybackPercent();
            }
        }
        Log.d("oooooooooo","tttttt");
        // Set on every pause and cleared by the restore branch in onResume.
        isPhoneCallInProgress = true;
        if (mediaPlayer != null) {
            seeek = mediaPlayer.getCurrentPosition();
        }
        Log.d("onPauseSeek",Integer.toString(seeek));

        super.onPause();



    }
    /**
     * The steps run in order. A home-press pause, then the position restore, then a phone-call
     * pause, so the restore's start overrides the home pause.
     */
    @Override
    protected void onResume() {
        Log.d("onResume++++","gfhghg");

        isBackButtonPressed = false;
        if (isHomeButtonPressed) {
            if (mediaPlayer != null) {
                mediaPlayer.pause();
                updatePlaybackPercent();
            }
            isHomeButtonPressed = false;
        }
        // True on every resume after the first, because phoneRing is decremented to 1 and then
        // incremented back to 2.
        if(--phoneRing == 1) {
            Log.d("onRRRR",Integer.toString(seeek));
            if (mediaPlayer != null) {
                mediaPlayer.seekTo(seeek);
                mediaPlayer.start();
                // Opens a new watch-time interval for the restarted playback.
                startTime = System.currentTimeMillis();
            }
            isPhoneCallInProgress = false;
            phoneRing++;
        }
        if (phoneCall) {
            if (mediaPlayer != null) {
                mediaPlayer.pause();
                updatePlaybackPercent();
            }
            phoneCall = false;

        }

        super.onResume();
    }



    /**
     * Only logs. Pausing is handled in onPause.
     */
    @Override

    protected void onStop ()
    {


        Log.d("tag", "MYonStop is called");
        super.onStop();




    }


    /**
     * Runs when the user leaves by their own action, such as the home button. It pauses playback
     * and marks the press for onResume.
     */
    @Override
    protected void onUserLeaveHint() {

        flag++;

        isHomeButtonPressed = true;
        Log.d("onUserLeaveHint++++","Home button pressed");
        if(mediaPlayer != null) {
            mediaPlayer.pause();
            updatePlaybackPercent();
        }

        super.onUserLeaveHint();
    }

    /**
     * Inserts a row keyed by the unit, topic and video ids held in ChaptersAdapter statics, with
     * the watched percent as its duration value.
     */
    private void saveWatchTime() {



       videoWatchtimeTableHelper = new VideoWatchtimeTableHelper(this);

        VideoWatchTime videoWatchTime = new VideoWatchTime();

        videoWatchTime.setUnit_id(ChaptersAdapter.unitid);
        videoWatchTime.setTopic_id(ChaptersAdapter.topicid);
        videoWatchTime.setVid(ChaptersAdapter.vid);
        videoWatchTime.setVideo_duration(percent );

        videoWatchtimeTableHelper.insertvideoWatchTime(videoWatchTime);
    }

    /**
     * Reads the stored attempt count for the video and writes count plus one. For example, a
     * stored count of 2 is written back as 3 and leaves storedVideoAttempt at 3.
     */
    private void recordVideoAttempt() {
        storedVideoAttempt = 0;

        McqAttempt videoAttemptObject = new McqAttempt();

        mcqAttemptTableHelper = new McqAttemptTableHelper(this);

        storedVideoAttempt = mcqAttemptTableHelper.getVideoAttemptCountByVideoId(ChaptersAdapter.dataVideoIdforMCQ);
        if (storedVideoAttempt == 0)
        {
            // With a count of 0, a new row is inserted when isExamAttemptEmptyByVideoId is true.
            // Otherwise, the existing row is updated to 1.
            if(mcqAttemptTableHelper.isExamAttemptEmptyByVideoId(ChaptersAdapter.dataVideoIdforMCQ))
            {
                videoAttemptObject.setVideo_id(ChaptersAdapter.dataVideoIdforMCQ);
                videoAttemptObject.setVideo_attempt_count(++storedVideoAttempt);
                mcqAttemptTableHelper.insertMcqAttempt(videoAttemptObject);
            }
            else
            {
                videoAttemptObject.setVideo_id(ChaptersAdapter.dataVideoIdforMCQ);
                videoAttemptObject.setVideo_attempt_count(++storedVideoAttempt);
                mcqAttemptTableHelper.updateMcqVideoAttempt(videoAttemptObject);
            }
        }
        else
        {
            ++storedVideoAttempt;
            videoAttemptObject.setVideo_id(ChaptersAdapter.dataVideoIdforMCQ);
            videoAttemptObject.setVideo_attempt_count(storedVideoAttempt);
            mcqAttemptTableHelper.updateMcqVideoAttempt(videoAttemptObject);
        }
    }

 /**
  * Stores one placeholder response row while the attempt number is within the threshold. With
  * threshold 5, attempts 1 to 5 store a row and attempt 6 does not.
  */
 private void saveMcqResponse()
 {
     if ( storedVideoAttempt <= defaultStoreThreshold ) {
         mcqResponseTableHelper  = new McqResponseTableHelper(this);
         McqResponse mcqResponseObject = new McqResponse();

         mcqResponseObject.setMcq_id(0);
         mcqResponseObject.setSelected_answer("0");
         // The countdown field carries the video id, and the other answer fields are filled with
         // zeros.
         mcqResponseObject.setCountdown_value(ChaptersAdapter.dataVideoIdforMCQ);
         mcqResponseObject.setIs_correct("0");
         mcqResponseObject.setIs_practice("0");
         mcqResponseObject.setVideo_duration(percent );
         mcqResponseObject.setAttempt_no(storedVideoAttempt);
         mcqResponseObject.setReserved_1("0");

         mcqResponseTableHelper.insertMcqResponse(mcqResponseObject);
         Log.d("UpdateRes", "Updating response vids");
     }
     }


        /**
         * Adds the interval since startTime to percent. For example, 60000 ms at 1.5x on a 600000
         * ms video gives 90000 / 600000 × 100 = 15, and each interval's share is truncated to an
         * int.
         */
        private void updatePlaybackPercent() {
            // A zero duration becomes 1 so the ratio stays finite.
            if (totalLength == 0) {
                totalLength = 1;
            }
            endTime = System.currentTimeMillis();
            if (startTime > 0) {
                playtime = (endTime - startTime);
                playtime = playtime * speedOfVideo;
                percent += ((int) ((playtime / totalLength) * 100));
            }
            // The next interval starts now if still playing; otherwise nothing counts until restart.
            startTime = (mediaPlayer != null && mediaPlayer.isPlaying()) ? endTime : 0;
            if (percent > 100) {
                percent = 100;
            }
           Log.d("%%Played+++",String.valueOf(percent));
        }

        /**
         * Formats milliseconds as h:m:ss, with hours only when nonzero and minutes unpadded. For
         * example, 3725000 gives "1:2:05" and 59000 gives "0:59".
         */
        private String formatTime ( int millis)
        {
            int rawSec = millis / 1000;
            int hr = rawSec / 3600;
            int min = (rawSec % 3600) / 60;
            int sec = (rawSec % 3600) % 60;
            String str = "";
            if (hr > 0) {
                str += hr + ":";
            }
            str += min + ":";
            if (sec < 10) {
                str += "0" + sec;
            } else {
                str += sec;
            }
            return str;
        }

        /**
         * Moves the bar to the current position and, while the player is playing, posts itself
         * again after 250 ms. The polling stops at the first call that finds playback stopped.
         */
        private void updateSeekBar () {
            if (mediaPlayer != null) {
                seekBar.setProgress(mediaPlayer.getCurrentPosition());
            }
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                seekBarUpdater = new Runnable() {
                    @Override
                    public void run() {
                        updateSeekBar();
                    }
                };
                handler.postDelayed(seekBarUpdater, 250);
            }
        }
    }
