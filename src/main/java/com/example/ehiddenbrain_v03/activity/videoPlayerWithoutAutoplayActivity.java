/*
 * Plays a local video file from a fixed path with the media controller. The window is secured and
 * the stored user's email, mobile number and Android ID are overlaid, and the video-store
 * threshold is read from the config table. Static flag, seeek and phoneRing, together with
 * onPause, onResume and onUserLeaveHint, decide whether playback starts, resumes from a saved
 * position or stays paused. updatePlayedPercent turns wall-clock time since startTime into a
 * percentage of the video duration, kept in static fields.
 */
package com.example.ehiddenbrain_v03.activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.example.ehiddenbrain_v03.R;
import com.example.ehiddenbrain_v03.database.ConfigTableHelper;
import com.example.ehiddenbrain_v03.database.UserTableHelper;
import com.example.ehiddenbrain_v03.pojo.Config;
import com.example.ehiddenbrain_v03.pojo.User;

import java.io.File;
import java.util.List;

public class videoPlayerWithoutAutoplayActivity extends Activity {
    public long startTime;
    public long endTime;
    public long playtime;
    /**
     * Video duration in milliseconds, set in onPrepared. It is static, so the last value survives
     * across instances.
     */
    public static int totalLength=0;
    public static int percent=0;
    VideoView videoView;
    /**
     * Countdown used by onResume: the first resume brings it to 2 without acting, and each later
     * resume drops it to 1, resumes playback and puts it back to 2.
     */
    public int phoneRing=3;
    public int seeek=0;
    TextView emailView;
    TextView mobileView;
    TextView androidIdView;
    TextView mobileCentreView;

    public boolean isPhoneCallInProgress=false;
    public boolean isHomeButtonPressed=false;
    public static boolean phoneCall = false;
    List<User> users;
    /**
     * Static count of home-button leaves. Any value above zero makes a newly created player seek
     * and pause instead of autoplaying.
     */
    public static int flag=0,firstTime = 0;
    public static Context videoPlayerContext;

    private ConfigTableHelper configTableHelper;
    public int defaultStoreThreshold = 5;
    public int configStoreThreshold = 5;
    public int storedVideoAttempt;

   public videoPlayerWithoutAutoplayActivity(){

   }
    public VideoView myVideoView; public String secondaryStore;
    static videoPlayerWithoutAutoplayActivity instance;
    UserTableHelper userTableHelper;
    Activity activity;
    public videoPlayerWithoutAutoplayActivity(Activity activity,String secondaryStore,VideoView myVideoView){
        this.activity=activity;
        this.secondaryStore=secondaryStore;
        this.myVideoView=myVideoView;
    }

    private void updatePlayedPercent() {
        // A zero duration becomes 1 so the division cannot fail.
        if(this.totalLength == 0){
            this.totalLength = 1;
        }
        endTime = System.currentTimeMillis();
        playtime = endTime - startTime; // time played in this attempt only
        // Example: 30000 ms elapsed against a 120000 ms duration gives 25. The elapsed time
        // includes pauses, so the result is clamped to 100 below.
        this.percent = (int)( ((double)(playtime)) /this.totalLength*100);

        if(this.percent > 100){
            this.percent = 100;
        }
        Log.d("Played+++",String.valueOf(this.percent));
    }

    @Override
    public void onBackPressed() {
        // Built the same way as the path in onCreate, so the back press deletes the very file that
        // was being played.
        File file = new File(MainActivity.context.getFilesDir().getAbsolutePath()+"newMpeg4Dec.mp4");
        Log.d("onBackPressed++++",file.getAbsolutePath());
        if(file.exists()){
            Log.d("wwwwbbbbbw","onBackPressed");
            file.delete();
        }

        finish();
        // finish only schedules the close, so the percentage is still computed with this
        // activity's start time.
        updatePlayedPercent();
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration){
        super.onConfigurationChanged(configuration);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player_without_autoplay);

        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        videoPlayerContext = this;
        instance = videoPlayerWithoutAutoplayActivity.this;

        try{
            configTableHelper = new ConfigTableHelper(this);
            if(!configTableHelper.isConfigEmpty()){
                Config config = configTableHelper.getConfigurationByKey("video_watch_store_threshold");
                if(config != null)
                    configStoreThreshold = Integer.parseInt(config.getConfig_value());
            }
        }catch (Exception ex){
            Log.d("**NF Except","Number Format Excpetion or NP");
        }
        // A negative configured value falls back to 5. A missing key or non-numeric text leaves
        // configStoreThreshold at 5 through the catch above. A value such as "8" is kept.
        defaultStoreThreshold = configStoreThreshold >= 0?configStoreThreshold: defaultStoreThreshold;

            final Toast toast;
            toast = Toast.makeText(videoPlayerContext,
                    "                         ##COPYRIGHT WARNING##\n" +
                            "This video is strictly private, personal to authorized user and should not "
                            + "be copied, distributed or reproduced in whole or in part, nor passed to"
                            + " any other user/third party.", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER,0,0);
            userTableHelper = new UserTableHelper(this);
            users = userTableHelper.getAllUsers();
            final String PATH = MainActivity.context.getFilesDir().getAbsolutePath()+"newMpeg4Dec.mp4";
            videoView = findViewById(R.id.videoView3);
            emailView = findViewById(R.id.emailOnVideoView);
            mobileView = findViewById(R.id.mobileOnVideoView);
            androidIdView = findViewById(R.id.androidIdOnVideoView);
            mobileCentreView = findViewById(R.id.mobileOnVideoViewCentre);
            if(users.size()>0){
                emailView.setText(users.get(0).getEmail_id());
                mobileView.setText(users.get(0).getMobile_no());
                androidIdView.setText(users.get(0).getAndroid_id());
                mobileCentreView.setText(users.get(0).getMobile_no());
            final Toast toast2;
            toast2 = Toast.makeText(videoPlayerContext,
                    "                         ##COPYRIGHT WARNING##\n" +
                            "This video is strictly private, personal to authorized user and should not "
                            + "be copied, distributed or reproduced in whole or in part, nor passed to"
                            + " any other user/third party.", Toast.LENGTH_LONG);
            toast2.setGravity(Gravity.TOP,0,0);
            toast2.show();
            }

            videoView.setVideoPath(PATH);

            videoView.setMediaController(new MediaController(this));
            videoView.requestFocus();

        // With no counted home-button leave, playback starts at once and the duration is captured
        // when the player is prepared. Otherwise the activity restores the saved position and
        // stays paused.
        if(flag == 0)
        {
            try {
                startTime = System.currentTimeMillis();
                videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        totalLength = videoView.getDuration();
                    }
                });
            } catch (Exception e) {
                totalLength = 0;
            }
            Log.d("onCreate+++","tttttt");
            Log.d("onCreatePath+",PATH);
            Log.d("pppath--",MainActivity.context.getFilesDir().getAbsolutePath());
            videoView.start();
        }
            else
        {
            startTime = System.currentTimeMillis();
            if(videoView != null)
            { videoView.seekTo(seeek); videoView.pause(); }
        }
    }

    @Override
    protected void onDestroy() {

        Log.d("onDestroy+++","tttttt");
        Boolean t;
        File file = new File(MainActivity.context.getFilesDir().getAbsolutePath()+"newMpeg4Dec.mp4");
        t = file.exists();
        if(t)
            Log.d("wwwwwwwww","tttttt");
        if (videoPlayerContext == this)
            videoPlayerContext = null;
        if (instance == this)
            instance = null;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        Log.d("onPause++++","gfhghg");
        if(videoView.isPlaying()) {
            videoView.pause();
        }
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        boolean isScreenOn = true;
        if (Build.VERSION.SDK_INT >= 20)
            isScreenOn = pm.isInteractive();
        else
            isScreenOn = pm.isScreenOn();
        // When the screen has turned off, the current position is saved so a later resume can seek
        // back to it.
        if (!isScreenOn)
        {
            seeek = videoView.getCurrentPosition();
            videoView.pause();
        }
        Log.d("oooooooooo","tttttt");

        isPhoneCallInProgress = true;
        // The assignment inside the log call stores the current position in seeek on every pause,
        // not only when the screen is off.
        Log.d("onPauseSeek", Integer.toString(seeek=videoView.getCurrentPosition()));
        super.onPause();
    }

    @Override
    protected void onResume() {

        Log.d("onResume++++","gfhghg");
        // A home-button return pauses here, but the phoneRing block below runs afterwards and
        // starts playback again. Only a set phoneCall leaves the video paused.
        if(isHomeButtonPressed) {
            videoView.pause();
        isHomeButtonPressed = false;
        }
        phoneRing--;
        if(phoneRing==1) {
            Log.d("onRRRR", Integer.toString(seeek));
            // Playback resumes from the position stored by the last onPause, then phoneRing goes
            // back to 2 for the next resume.
            videoView.seekTo(seeek);
            videoView.start();
            isPhoneCallInProgress = false;
            phoneRing++;
        }
        if(phoneCall)
        {
            videoView.pause();phoneCall = false;
        }
        super.onResume();
    }

    @Override
    protected void onUserLeaveHint()
    {
        // flag is static, so this count also makes later-created players open paused at the saved
        // position.
        flag++;
        isHomeButtonPressed = true;
        Log.d("onUserLeaveHint++++","Home button pressed");
        videoView.pause();
        super.onUserLeaveHint();
    }
}
