/*
 * Reports to the server that the signed-in user joined or left a meeting. The meeting id and
 * joined flag come in through the constructor. onPreExecute opens the local user table, and
 * doInBackground sends the first stored user's id along with them. It returns "done", "noInternet"
 * or "error", and onPostExecute does nothing with that value.
 */
package com.example.ehiddenbrain_v03.background;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.example.ehiddenbrain_v03.database.JSONParser;
import com.example.ehiddenbrain_v03.database.UserTableHelper;
import com.example.ehiddenbrain_v03.pojo.User;
import com.example.ehiddenbrain_v03.receiver.ConnectivityReceiver;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class MarkAttendanceInWebinarBackgroundTask extends AsyncTask<String, String, String> {

    Context context;
    UserTableHelper userTableHelper;
    JSONObject jsonResponse;
    String response = "unknownStringEhb";
    HashMap<String, String> params = new HashMap<>();


    boolean isJoined;
    int meetingId;

    public MarkAttendanceInWebinarBackgroundTask(Context context,int meetingId,boolean isJoined) {
        this.context = context;
        this.meetingId = meetingId;
        this.isJoined = isJoined;


    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        userTableHelper = new UserTableHelper(context);

    }

    @Override
    protected String doInBackground(String... strings) {

        try {
            if (ConnectivityReceiver.isConnected()) {

                // Needs at least one stored user; with an empty table get(0) throws and the task
                // returns "error".
                List<User> users = userTableHelper.getAllUsers();

                params.put("user_id", users.get(0).getId()+"");
                params.put("meeting_id", meetingId+"");
                // The boolean is sent as "1" for joined and "0" otherwise.
                if (isJoined) {
                    params.put("is_joined", "1");
                } else {
                    params.put("is_joined", "0");
                }

                response = JSONParser.makeHttpRequest("http://portal.example/web/index.php?r=jflipgradconf/createmeetingattendance", params);
                // The reply only has to parse as JSON; its content is logged but not checked, so
                // any JSON reply gives "done".
                jsonResponse = new JSONObject(response);

                Log.d("otp*****22", jsonResponse.toString());

                return "done";
            } else {

                return "noInternet";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "error";
        }

    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);

    }

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
    }
}
