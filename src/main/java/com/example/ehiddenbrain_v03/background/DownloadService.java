/*
 * Keeps a started service alive by playing a bundled raw audio resource on a silent loop. When the
 * app's task is swiped away, it also posts a "Download Canceled" notification through the chapter
 * screen's shared static notification builder. The player is built in onCreate, started on each
 * start request, and stopped and released in onDestroy.
 */
package com.example.ehiddenbrain_v03.background;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;

import com.example.ehiddenbrain_v03.R;
import com.example.ehiddenbrain_v03.activity.DisplayChaptersActivity;

public class DownloadService extends Service {

    MediaPlayer mediaPlayer;

    @Override
    public void onCreate() {
        // The player is created once per service instance, and onStart depends on it being set
        // here.
        mediaPlayer = MediaPlayer.create(this, R.raw.test);
        mediaPlayer.setLooping(true);
        // Both channels are at zero volume, so the loop plays without being heard.
        mediaPlayer.setVolume(0f,0f);
    }


    @Override
    public void onStart(Intent intent, int startid) {
        mediaPlayer.start();
    }

    @Override
    public void onDestroy() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // The notification is rewritten only when the chapter screen has created a builder and its
        // downloading list still has at least one entry. Otherwise nothing is posted and
        // super.onTaskRemoved is not called.
        if(DisplayChaptersActivity.builder!=null && DisplayChaptersActivity.downloadingList.size()>0) {
            DisplayChaptersActivity.builder.setContentText("You can play downloaded videos in offline mode.");
            DisplayChaptersActivity.builder.setOngoing(false);
            DisplayChaptersActivity.builder.setContentTitle("Download Canceled.");
            // A max and progress of zero, with indeterminate set to false, removes the progress
            // bar from the notification.
            DisplayChaptersActivity.builder.setProgress(0, 0, false);
            DisplayChaptersActivity.managerCompat = NotificationManagerCompat.from(DisplayChaptersActivity.chapterContext);
            // Posting under id 999 updates any notification already shown with that id instead of
            // adding a second one.
            DisplayChaptersActivity.managerCompat.notify(999, DisplayChaptersActivity.builder.build());
            super.onTaskRemoved(rootIntent);
        }
    }


}
