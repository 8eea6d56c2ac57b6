/*
 * Starts a DecoderBackgroundTask for the file at ChaptersAdapter.actualStoragePath and then closes
 * itself. When the path is set, onCreate builds a Decoder for this activity and wraps it, with no
 * VideoPlayerActivity, in a VideoPlayerContext. It then runs the task and finishes. When the path
 * is null, the activity stays open on its layout. Any exception starts ExitAppBackgroundTask.
 */
package com.example.ehiddenbrain_v03.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.example.ehiddenbrain_v03.R;
import com.example.ehiddenbrain_v03.adapter.ChaptersAdapter;
import com.example.ehiddenbrain_v03.background.DecoderBackgroundTask;
import com.example.ehiddenbrain_v03.background.ExitAppBackgroundTask;
import com.example.ehiddenbrain_v03.background.VideoPlayerContext;
import com.example.ehiddenbrain_v03.pojo.GuestUser;
import com.example.ehiddenbrain_v03.utility.Decoder;

public class VideoViewActivity extends AppCompatActivity {



    public static Context videoViewContext;
    static VideoViewActivity videoViewInstance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try{
            setContentView(R.layout.activity_video);
            videoViewContext = VideoViewActivity.this;
            videoViewInstance = VideoViewActivity.this;

            if(ChaptersAdapter.actualStoragePath!=null){
                Decoder decoder = new Decoder(VideoViewActivity.this);
                VideoPlayerContext videoPlayerContext = new VideoPlayerContext((VideoPlayerActivity) null,VideoViewActivity.this,decoder);
                // THREAD_POOL_EXECUTOR runs this task in parallel with other AsyncTasks instead of
                // queuing it on the serial executor. The task gets DisplayChaptersActivity's
                // static context, and it keeps running after finish closes this activity.
                new DecoderBackgroundTask(DisplayChaptersActivity.chapterContext).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, videoPlayerContext);
                finish();
            }
        }catch (Exception e){
            e.printStackTrace();
            Log.d("Exception**","displaySubjectsActivity");
            // An empty GuestUser array fills the varargs parameter of execute.
            new ExitAppBackgroundTask(VideoViewActivity.videoViewInstance).execute(new GuestUser[0]);
        }
    }
}
