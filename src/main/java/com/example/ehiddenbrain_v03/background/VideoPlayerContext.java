/*
 * Bundles a player activity, a context and a Decoder so they can be passed around as one object.
 * Each constructor fills only one of the two activity fields and leaves the other null, so callers
 * must check which one is set. The second constructor takes a VideoViewActivity as its context.
 */
package com.example.ehiddenbrain_v03.background;

import android.content.Context;

import com.example.ehiddenbrain_v03.activity.VideoPlayerActivity;
import com.example.ehiddenbrain_v03.activity.VideoViewActivity;
import com.example.ehiddenbrain_v03.activity.videoPlayerWithoutAutoplayActivity;
import com.example.ehiddenbrain_v03.utility.Decoder;

public class VideoPlayerContext {

    public VideoPlayerActivity videoPlayerActivity;
    public videoPlayerWithoutAutoplayActivity videoPlayerWithoutAutoplayActivity;
    public Context context;
    public Decoder decoder;

    public VideoPlayerContext(VideoPlayerActivity videoPlayerActivity, Context context, Decoder decoder) {
        this.videoPlayerActivity = videoPlayerActivity;
        this.context = context;
        this.decoder = decoder;
    }

    public VideoPlayerContext(videoPlayerWithoutAutoplayActivity videoPlayerWithoutAutoplayActivity, VideoViewActivity context, Decoder decoder) {
        this.videoPlayerWithoutAutoplayActivity = videoPlayerWithoutAutoplayActivity;
        this.context = context;
        this.decoder = decoder;
    }
}
