/*
 * Fetches one user's per-semester video counts and university-year-semester id from the server,
 * stores both locally, then opens the pre-home screen. onPreExecute shows a progress dialog.
 * doInBackground makes the request, does the database writes and records the outcome in the
 * succeeded field. onPostExecute reads that field on the UI thread, dismisses the dialog and
 * chooses which context launches the next screen. The request and the writes run only when
 * ConnectivityReceiver reports a connection.
 */
package com.example.ehiddenbrain_v03.background;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.example.ehiddenbrain_v03.activity.MainActivity;
import com.example.ehiddenbrain_v03.activity.PreHomeScreenActivity;
import com.example.ehiddenbrain_v03.activity.UserProfileActivity;
import com.example.ehiddenbrain_v03.activity.VerificationActivity;
import com.example.ehiddenbrain_v03.database.AppUpdatesTableHelper;
import com.example.ehiddenbrain_v03.database.JSONParser;
import com.example.ehiddenbrain_v03.database.SemVideosCountTableHelper;
import com.example.ehiddenbrain_v03.pojo.User;
import com.example.ehiddenbrain_v03.receiver.ConnectivityReceiver;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UniDataBackgroundTask extends AsyncTask<User, String, String> {

    /**
     * Carries the outcome from doInBackground to onPostExecute, because doInBackground always
     * returns null; it stays false when offline or when any step throws.
     */
    private boolean succeeded = false;
    ProgressDialog progressDialog;

    /**
     * Replaces rather than merges: every earlier row is deleted before the new array is written,
     * so the table holds only the latest server list.
     */
    void saveSemVideosCount(JSONArray jsonArray) {
        SemVideosCountTableHelper semVideosCountTableHelper = new SemVideosCountTableHelper(MainActivity.context);
        semVideosCountTableHelper.deleteAllPrevSemVideosCount();
        AppDataAutoUpdateBackgroundTask.updateSemVideosCountData(jsonArray, semVideosCountTableHelper);
    }

    @Override
    protected String doInBackground(User... params) {

        Log.d("udbt", "doInBackground: 1");
        // Adding request params
        HashMap<String, String> requestParams = new HashMap<>();
        // Only the first User passed to execute is read, and its numeric id is sent as a string,
        // e.g. id 57 becomes "57".
        requestParams.put("id", params[0].getId() + "");
        try {
            if (ConnectivityReceiver.isConnected()) {
                Log.d("JSON", "sending user ID" + params[0].getId());
                JSONParser jsonParser = new JSONParser();
                String responseString = jsonParser.makeHttpRequest("http://www.learning-portal.example/web/index.php?r=jguest/allsemvideosstudentdata", requestParams);
                JSONObject jsonObject = new JSONObject(responseString);
                Log.d("UDBT res", responseString);
                // getJSONArray runs before saveSemVideosCount is entered, so a response without
                // "semvideos" throws before any rows are deleted; if saving the semester id fails
                // afterwards, the video counts are already replaced but succeeded stays false.
                saveSemVideosCount(jsonObject.getJSONArray("semvideos"));
                saveUnivYearSemId(jsonObject, params[0].getId());
                Log.d("subscribe topic", "starting" );
                Log.d("subscribe topic", "middle");
                Log.d("subscribe topic", "done" );
                succeeded = true;
            }
        } catch (Exception e) {
            // Catches everything, including an unparseable response and a non-numeric
            // univ_year_sem_id, so a failure leaves succeeded false and no screen is opened.
            succeeded = false;
            e.printStackTrace();
            Log.d("JSONException", "no json response");
        }
        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        Log.d("iisDone***", String.valueOf(succeeded));
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // On failure the dialog is closed and nothing else happens, so the user stays on the
        // current screen.
        if (succeeded) {
            // For a device flagged by LoginBackgroundTask, the still-open verification screen
            // launches the pre-home screen; otherwise MainActivity's context does.
            if (LoginBackgroundTask.isOldDevice && VerificationActivity.verificationContext != null) {
                Log.d("USBT", "onPostExecute: 1");
                VerificationActivity.verificationContext.startActivity(new Intent(PreHomeScreenActivity.prehomeScreenContext, PreHomeScreenActivity.class));
            } else {
                Log.d("USBT", "onPostExecute: 2");
                // When the update came from the profile screen, that screen's own dialog is closed
                // too, and the flag is reset so a later run from elsewhere does not repeat this.
                if (UserProfileActivity.updateFromProfile) {
                    UserProfileActivity.updateFromProfile = false;
                    if (UserProfileActivity.progressDialog != null && UserProfileActivity.progressDialog.isShowing()) {
                        UserProfileActivity.progressDialog.dismiss();
                    }
                }
                MainActivity.context.startActivity(new Intent(MainActivity.context, PreHomeScreenActivity.class));
            }

        }
    }

    @Override
    protected void onProgressUpdate(String... text) {
        super.onProgressUpdate(text);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = ProgressDialog.show(PreHomeScreenActivity.prehomeScreenContext, "", "Loading...Please wait...");
    }

    private void saveUnivYearSemId(JSONObject jsonObject, int userId) throws JSONException {
        AppUpdatesTableHelper appUpdatesTableHelper = new AppUpdatesTableHelper(PreHomeScreenActivity.prehomeScreenContext);
        Log.d("UDBT uniyearsemid", jsonObject.getString("univ_year_sem_id"));
        // The id arrives as a string and is parsed, e.g. "12" is stored as 12 against userId; a
        // non-numeric value throws NumberFormatException, which doInBackground catches.
        appUpdatesTableHelper.updateUnivYearSemId(Integer.parseInt(jsonObject.getString("univ_year_sem_id")), userId);
    }
}
