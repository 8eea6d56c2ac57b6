/*
 * Shows the description of the video behind the topic selected in ChaptersAdapter, read from the
 * local video table. Any failure while loading restarts the app at SplashScreen. The static
 * instance fields are set during onCreate and cleared in onDestroy while they still refer to this
 * activity.
 */
package com.example.ehiddenbrain_v03.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.ehiddenbrain_v03.R;
import com.example.ehiddenbrain_v03.adapter.ChaptersAdapter;
import com.example.ehiddenbrain_v03.database.VideoTableHelper;
import com.example.ehiddenbrain_v03.pojo.Video;

public class TopicDetailsActivity extends AppCompatActivity {
    static TopicDetailsActivity instance;
    public static Context contextTopicDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try{
            setContentView(R.layout.activity_topic_details);
            contextTopicDetails=this;
            instance=this;
            TextView details_text_view=(TextView)findViewById(R.id.topic_details_text_view);
            VideoTableHelper videoTableHelper=new VideoTableHelper(TopicDetailsActivity.this);
            // Depends on ChaptersAdapter's static topicList and globalView2 being set. The adapter
            // position from globalView2 picks the topic, and that topic's data video id selects
            // the row. A null static or an out-of-range position throws and ends in the catch
            // below.
            Video video=videoTableHelper.getVideo(ChaptersAdapter.topicList.get(ChaptersAdapter.globalView2.getAdapterPosition()).getData_video_id());
            // With no video row or an empty description, the view keeps its layout text.
            if(video!=null && video.getVideo_desc().length()>0){
                details_text_view.setText(video.getVideo_desc());
            }
        }
        catch (Exception e){
            e.printStackTrace();
            Log.d("Exception**","topicDetailsActivity");
            Intent intent=new Intent(TopicDetailsActivity.this,SplashScreen.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        if (contextTopicDetails == this) {
            contextTopicDetails = null;
        }
        super.onDestroy();
    }
}
