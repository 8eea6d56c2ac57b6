/*
 * Handles each broadcast by pausing the video player's static media player if it is playing and
 * switching the play/pause button to the play icon, then writing a debug log.
 */
package com.example.ehiddenbrain_v03.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.example.ehiddenbrain_v03.R;
import com.example.ehiddenbrain_v03.activity.VideoPlayerActivity;

public class IncomingCallBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The null check covers a player that has not been created yet, and nothing happens when
        // the player is already paused or stopped.
        if (VideoPlayerActivity.mediaPlayer != null && VideoPlayerActivity.mediaPlayer.isPlaying()) {
            VideoPlayerActivity.mediaPlayer.pause();
            VideoPlayerActivity.playPause.setImageResource(R.drawable.play1);
        }
        Log.d("sttttt", "ghgjgh");
    }
}
