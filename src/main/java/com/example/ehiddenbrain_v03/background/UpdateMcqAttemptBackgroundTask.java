/*
 * Uploads every locally stored MCQ attempt for the first stored user to the server in one request
 * and checks whether the server accepted them. doInBackground reads the user and attempt tables
 * through the context given to the constructor and builds one request parameter per attempt. It
 * turns the reply's ret_code into "done" or "failure", and returns "noInternet" when offline or
 * "error" on any exception; onPostExecute does nothing with that result. The user table helper and
 * user id are static, so the latest run's values are shared across instances.
 */
package com.example.ehiddenbrain_v03.background;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.example.ehiddenbrain_v03.database.JSONParser;
import com.example.ehiddenbrain_v03.database.McqAttemptTableHelper;
import com.example.ehiddenbrain_v03.database.UserTableHelper;
import com.example.ehiddenbrain_v03.pojo.McqAttempt;
import com.example.ehiddenbrain_v03.pojo.User;
import com.example.ehiddenbrain_v03.receiver.ConnectivityReceiver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class UpdateMcqAttemptBackgroundTask extends AsyncTask<String, String, String> {

    public static UserTableHelper userTableHelper;
    String responseBody = "unknownStringEhb";
    JSONObject requestBody, statusResponse;
    public static Integer userId;
    McqAttemptTableHelper mcqAttemptHelper;
    public Context contextForPreExecute;

    /**
     * The context is needed before doInBackground opens the database helpers, so it must be
     * supplied at construction.
     */
    public UpdateMcqAttemptBackgroundTask(Context contextForPreExecute) {
        this.contextForPreExecute = contextForPreExecute;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... vids) {

        userTableHelper = new UserTableHelper(contextForPreExecute);
        mcqAttemptHelper = new McqAttemptTableHelper(contextForPreExecute);
        List<User> users = userTableHelper.getAllUsers();
        ArrayList<McqAttempt> mcqAttempts = mcqAttemptHelper.getAllMcqAttemt();
        HashMap<String, String> params = new HashMap<>();
        // One JSONObject is reused for every attempt, and each put overwrites the previous
        // attempt's value for that key.
        requestBody =  new JSONObject();
        try {

            if (ConnectivityReceiver.isConnected()) {

                // Because the first user is taken inside the try, an empty user table ends in
                // "error" rather than an uncaught exception.
                userId = users.get(0).getId();
                // one request param per attempt, each holding the attempt as JSON

                for (int iterator = 0; iterator < mcqAttempts.size(); iterator++) {
                    requestBody.put("uid", userId.toString());
                    requestBody.put("vid_id", String.valueOf(mcqAttempts.get(iterator).getVideo_id()));
                    //passing exam attempt details
                    requestBody.put("e_count", String.valueOf(mcqAttempts.get(iterator).getExam_attempt_count()));
                    requestBody.put("t_count", String.valueOf(mcqAttempts.get(iterator).getTest_attempt_count()));
                    requestBody.put("v_count", String.valueOf(mcqAttempts.get(iterator).getVideo_attempt_count()));
                    requestBody.put("created", mcqAttempts.get(iterator).getCreated_datetime());

                    // Serialized at once, so each key keeps its own attempt even though
                    // requestBody changes on the next pass; e.g. two attempts give params key0 and
                    // key1, and with no attempts the request is still sent with empty params.
                    params.put("key"+iterator, requestBody.toString());

                }

                responseBody = JSONParser.makeHttpRequest("http://learning-portal.example/web/index.php?r=jflipgradmcq/createattemptresponse", params);
                Log.d("Attempt Local url", "hit");
                statusResponse = new JSONObject(responseBody);
                String status = statusResponse.getString("status");
                String ret_code = statusResponse.getString("ret_code");
                Log.d("Status n Ret", status+ret_code);

                // ret_code "3" gives done and "0" gives failure; a non-numeric code throws
                // NumberFormatException and ends in error.
                if (ret_code != null && Integer.parseInt(ret_code) > 0) {
                    return "done";
                } else {
                    return "failure";
                }
             } else {
                return "noInternet";
            }
        } catch (Exception e) {
            // Any exception, including a reply missing status or ret_code, leads to the "error"
            // return below.
            e.printStackTrace();
        }

        return "error";
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
    }

    @Override
    protected void onProgressUpdate(String... text) {
        super.onProgressUpdate(text);
    }
}
