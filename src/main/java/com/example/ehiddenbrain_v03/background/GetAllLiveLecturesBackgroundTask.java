/*
 * Fetches the live lectures scheduled for the user and opens the lecture list. onPreExecute
 * prepares the progress dialog, the user helper and the dialog builder. doInBackground sends the
 * first user's id and expects a top-level JSON array. It converts each element into a LiveLecture
 * held in the static LiveLectureAdapter.LiveLectureList and returns "done", "0", "error" or
 * "noInternet". onPostExecute either starts DisplayLiveLecturesActivity or shows the dialog that
 * matches the result.
 */
package com.example.ehiddenbrain_v03.background;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.example.ehiddenbrain_v03.activity.DisplayLiveLecturesActivity;
import com.example.ehiddenbrain_v03.adapter.LiveLectureAdapter;
import com.example.ehiddenbrain_v03.database.JSONParser;
import com.example.ehiddenbrain_v03.database.UserTableHelper;
import com.example.ehiddenbrain_v03.pojo.LiveLecture;
import com.example.ehiddenbrain_v03.receiver.ConnectivityReceiver;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

public class GetAllLiveLecturesBackgroundTask extends AsyncTask<String, String, String> {

    ProgressDialog progressDialog;
    AlertDialog.Builder dialogBuilder;
    AlertDialog dialog;

    UserTableHelper userTableHelper;

    Context context;
    JSONArray lecturesArray;

    /**
     * The context is used for the progress dialog, the builder, the user helper and for starting
     * the activity.
     */
    public GetAllLiveLecturesBackgroundTask(Context context) {
        this.context = context;
    }


    /**
     * Starts a fresh static list, so an earlier fetch is discarded. Any missing key throws, and
     * the exception is rethrown as a RuntimeException that doInBackground turns into "error",
     * leaving the list partly filled.
     */
    private void parseLectures(JSONArray jsonArray) {

        LiveLectureAdapter.LiveLectureList = new ArrayList<>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                LiveLecture liveLecture = new LiveLecture();
                // conference_id arrives as a string and is parsed, for example "42" gives 42.
                // Non-numeric text throws.
                liveLecture.setId(Integer.parseInt(jsonArray.getJSONObject(i).getString("conference_id")));
                liveLecture.setTitle(jsonArray.getJSONObject(i).getString("title"));
                // meeting_id is stored as the lecture's code.
                liveLecture.setCode(jsonArray.getJSONObject(i).getString("meeting_id"));
                liveLecture.setStatus(jsonArray.getJSONObject(i).getString("status"));
                // The access token and the SDK key and secret are kept on each lecture object
                // along with its schedule.
                liveLecture.setZak(jsonArray.getJSONObject(i).getString("zoom_access_token"));
                liveLecture.setBatch_ids(jsonArray.getJSONObject(i).getString("batch_ids"));
                liveLecture.setDescription(jsonArray.getJSONObject(i).getString("description"));
                liveLecture.setStartTime(jsonArray.getJSONObject(i).getString("start_time"));
                liveLecture.setEndTime(jsonArray.getJSONObject(i).getString("end_time"));
                liveLecture.setSdkKey(jsonArray.getJSONObject(i).getString("sdk_key"));
                liveLecture.setSdkSecret(jsonArray.getJSONObject(i).getString("sdk_secret"));

                LiveLectureAdapter.LiveLectureList.add(liveLecture);

            }
        } catch (Exception e) {
            Log.d("www", "error " + e);
            throw new RuntimeException(e);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Runs on the UI thread before doInBackground, so userTableHelper is ready when the worker
        // reads it.
        progressDialog = ProgressDialog.show(context, "", "Loading...Please wait...");
        userTableHelper = new UserTableHelper(context);
        dialogBuilder = new AlertDialog.Builder(context);
    }

    @Override
    protected String doInBackground(String... strings) {
        if (ConnectivityReceiver.isConnected()) {
            try {
                HashMap<String, String> params = new HashMap<>();
                // Expects at least one stored user, whose id is sent as a string under "user_id".
                params.put("user_id", +userTableHelper.getAllUsers().get(0).getId() + "");

                // This endpoint is called over https.
                String response = JSONParser.makeHttpRequest("https://eduportal.example/web/index.php?r=jflipgradconf/getzconfbyinstitute", params);

                // the response carries access tokens and SDK secrets, so it is not logged
                lecturesArray = new JSONArray(response);

                // A reply that parses but contains no elements returns "0", which shows the "not
                // scheduled" dialog.
                if (lecturesArray != null && lecturesArray.length() != 0) {
                    parseLectures(lecturesArray);
                    return "done";
                }

                return "0";
            } catch (Exception e) {
                Log.d("www", "error " + e);
                // Covers request failures and replies that are not a JSON array, such as an
                // object-shaped body, as well as parse errors from parseLectures.
                return "error";
            }
        } else {
            return "noInternet";
        }

    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        // Dismissed first, so the spinner closes on every result.
        progressDialog.dismiss();

        if (result.equalsIgnoreCase("done")) {
            // DisplayLiveLecturesActivity is opened only after the static list has been filled.
            context.startActivity(new Intent(context, DisplayLiveLecturesActivity.class));
        } else if (result.equalsIgnoreCase("0")) {
            dialogBuilder.setTitle("Oops !!!");
            dialogBuilder.setMessage("Live lecture was not scheduled for you...").setCancelable(true).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            dialog = dialogBuilder.create();
            dialog.show();
        } else if (result.equalsIgnoreCase("noInternet")) {
            dialogBuilder.setTitle("Oops !!!");
            // The no-internet dialog cannot be cancelled, while the other two can be dismissed
            // with back.
            dialogBuilder.setMessage("Kindly check your Internet connection.").setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            dialog = dialogBuilder.create();
            dialog.show();
        } else {
            dialogBuilder.setTitle("Oops !!!");
            dialogBuilder.setMessage("Something went wrong...").setCancelable(true).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            dialog = dialogBuilder.create();
            dialog.show();
        }
    }
}
