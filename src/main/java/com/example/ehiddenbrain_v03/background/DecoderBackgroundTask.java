/*
 * Decrypts the chosen chapter's video or PDF off the UI thread and then opens the matching viewer.
 * onPreExecute sets the static isDecoding flag and clears isError. doInBackground decrypts with a
 * key taken from the first local user row. onPostExecute clears isDecoding, starts PdfViewActivity
 * or VideoPlayerActivity when no error occurred, and closes whichever loading UI was shown.
 * ChaptersAdapter.isPdf is read at both ends, so the loading UI and the viewer only match if it
 * doesn't change while the task runs.
 */
package com.example.ehiddenbrain_v03.background;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;
import android.widget.VideoView;

import com.example.ehiddenbrain_v03.activity.DisplayChaptersActivity;
import com.example.ehiddenbrain_v03.activity.NextVideoLoadingPopup;
import com.example.ehiddenbrain_v03.activity.PdfViewActivity;
import com.example.ehiddenbrain_v03.activity.VideoPlayerActivity;
import com.example.ehiddenbrain_v03.adapter.ChaptersAdapter;
import com.example.ehiddenbrain_v03.database.UserTableHelper;
import com.example.ehiddenbrain_v03.pojo.User;

import java.util.List;

public class DecoderBackgroundTask extends AsyncTask<VideoPlayerContext, VideoPlayerActivity, Context> {

    public static VideoView videoViewGlobal;
    public static Context contextForPreExecute;
    public static boolean isDecoding = true;
    public static boolean isError;
    UserTableHelper userTableHelper;

    ProgressDialog progressDialog;


    public DecoderBackgroundTask(Context context) {
        // The context is static, so every instance shares whichever context was passed last.
        contextForPreExecute = context;

    }

    /**
     * The key is the extra info of the first user row. With no users, or a null list, an empty
     * string is passed on.
     */
    private String getUserExtraInfo() {
        List<User> users = userTableHelper.getAllUsers();
        if (users != null && users.size() > 0) {
            return users.get(0).getExtra_user_info();
        }
        return "";
    }

    @Override
    protected void onPreExecute() {
        //run the pop up
        isDecoding = true;
        isError = false;

        // PDFs get a progress dialog. Videos get the NextVideoLoadingPopup activity, unless
        // DisplayChaptersActivity reports that it is already showing, so a second copy is never
        // launched.
        if (ChaptersAdapter.isPdf) {
            progressDialog = ProgressDialog.show(contextForPreExecute, "", "Loading...Please wait...");
        } else {
            //so its a video, show the loading pop up if it is not showing yet

            if (!DisplayChaptersActivity.isNextVideoPopupShowing) {
                Log.d("%%%", "starting pop up");
                Intent intent1 = new Intent(contextForPreExecute, NextVideoLoadingPopup.class);
                contextForPreExecute.startActivity(intent1);
            }
        }


        // This is created here on the UI thread because getUserExtraInfo needs it in
        // doInBackground.
        userTableHelper = new UserTableHelper(contextForPreExecute);
        Log.d("%#", "pre of decoder");
        super.onPreExecute();
    }

    @Override
    protected Context doInBackground(VideoPlayerContext... videoPlayerContexts) {

        try {
            Log.d("%#", "doin of decoder");
            String key = getUserExtraInfo();


            videoPlayerContexts[0].decoder.decryptVideo(key);


            publishProgress(videoPlayerContexts[0].videoPlayerActivity);
        } catch (OutOfMemoryError e) {
            Log.d("%#", "error in doin " + e);
            isError = true;

        }

        return null;
    }

    @Override
    protected void onPostExecute(Context context) {
        Log.d("%#", "post of decoder");
        //make it false after video decoding is complete
        isDecoding = false;
        if (!isError) {
            if (ChaptersAdapter.isPdf) {
                // playing pdf


                Intent intent = new Intent(contextForPreExecute, PdfViewActivity.class);

                contextForPreExecute.startActivity(intent);


            } else {
                // playing video
                Intent intent = new Intent(contextForPreExecute, VideoPlayerActivity.class);

                contextForPreExecute.startActivity(intent);
            }
        }

        // progressDialog is only assigned on the PDF path, so the "Opening Pdf." toast can only
        // appear there.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            if (!isError) {
                Toast.makeText(contextForPreExecute, "Opening Pdf.", Toast.LENGTH_LONG).show();
            }
        }

        // The popup is finished whenever the activity flag says it is showing, for PDFs and videos
        // alike.
        if (DisplayChaptersActivity.isNextVideoPopupShowing) {
            Log.d("%%%", "finishing pop up");
            NextVideoLoadingPopup.getInstance().finish();
        }

        if (isError) {
            Toast.makeText(contextForPreExecute, "Memory error occurred !! Please contact us.", Toast.LENGTH_LONG).show();

        }

        super.onPostExecute(context);
    }

    @Override
    protected void onProgressUpdate(VideoPlayerActivity... values) {
        super.onProgressUpdate(values);
    }


}
