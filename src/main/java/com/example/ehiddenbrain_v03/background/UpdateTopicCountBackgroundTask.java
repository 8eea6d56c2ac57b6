/*
 * Sends the topic id held in ChaptersAdapter.cardDownloadTopicID to the backend's topic count
 * endpoint and does nothing with the reply.
 */
package com.example.ehiddenbrain_v03.background;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.example.ehiddenbrain_v03.activity.VideoPlayerActivity;
import com.example.ehiddenbrain_v03.adapter.ChaptersAdapter;
import com.example.ehiddenbrain_v03.database.JSONParser;

import java.util.HashMap;

public class UpdateTopicCountBackgroundTask extends AsyncTask<VideoPlayerContext, VideoPlayerActivity, Context> {

    /**
     * Static, so each new task overwrites the context for every instance.
     */
    public static Context contextForPreExecute;
    public UpdateTopicCountBackgroundTask(Context contextForPreExecute) {
        UpdateTopicCountBackgroundTask.contextForPreExecute = contextForPreExecute;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Context doInBackground(VideoPlayerContext... objects) {
        Log.d("testDownload::", "test");
        HashMap<String, String> requestParams;
        requestParams = new HashMap<>();
        Log.d("topic_id:::", String.valueOf(ChaptersAdapter.cardDownloadTopicID));
        // Reads the id from a static field at run time, so it must be set before execute is
        // called.
        requestParams.put("topic_id", String.valueOf(ChaptersAdapter.cardDownloadTopicID));
        JSONParser.makeHttpRequest("http://www.backend.example/web/index.php?r=jflipgradupdater/createtopiccount", requestParams);
        // Publishes a null progress value; onProgressUpdate only forwards it to the base class.
        publishProgress((VideoPlayerActivity[]) null);
        return null;
    }

    @Override
    protected void onPostExecute(Context context) {
        super.onPostExecute(context);
    }

    @Override
    protected void onProgressUpdate(VideoPlayerActivity... values) {
        super.onProgressUpdate(values);
    }
}
