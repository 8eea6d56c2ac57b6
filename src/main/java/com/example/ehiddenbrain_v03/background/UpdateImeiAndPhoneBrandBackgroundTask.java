/*
 * Reports the device identity (IMEI, brand and model, Android id) for one user to the server. When
 * the reply's status mentions "updated", it stores that status string in the local user row
 * through updateLastName. The user id comes in as the single execute argument. doInBackground sets
 * the status and userId fields, and onPostExecute acts on those fields rather than on the returned
 * string.
 */
package com.example.ehiddenbrain_v03.background;

import android.os.AsyncTask;
import android.util.Log;

import com.example.ehiddenbrain_v03.activity.MainActivity;
import com.example.ehiddenbrain_v03.database.JSONParser;
import com.example.ehiddenbrain_v03.database.UserTableHelper;
import com.example.ehiddenbrain_v03.receiver.ConnectivityReceiver;
import com.example.ehiddenbrain_v03.utility.Utils;

import java.util.HashMap;

import org.json.JSONObject;

public class UpdateImeiAndPhoneBrandBackgroundTask extends AsyncTask<Integer, String, String> {
    String responseBody = "unknownStringEhb";
    /**
     * Assigned only after the reply parses and has a "status" entry, so it is non-null only when
     * doInBackground reached "done".
     */
    String status = null;
    JSONObject response;
    Integer userId = -1;
    HashMap<String, String> params = new HashMap<>();


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(Integer... arg0) {
        try {
            // Checked on its own so an offline device returns "noInternet" before any identifiers
            // are gathered.
            if (!ConnectivityReceiver.isConnected()) {
                return "noInternet";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "error";
        }
        try {
            Log.d("www**", "back...." + arg0[0].toString());
            Log.d("www**", "backAndId...." + Utils.getAndroidId());

            Log.d("imei_no**", Utils.getUniqueIMEIId(MainActivity.context));
            userId = arg0[0];
            params.put("user_id", arg0[0].toString());
            params.put("imei_no", Utils.getUniqueIMEIId(MainActivity.context));
            params.put("build_no", Utils.getBrandAndModel());
            params.put("android_id", Utils.getAndroidId());
            responseBody = JSONParser.makeHttpRequest("https://www.learning-portal.example/web/index.php?r=jguest/verifyupdatestudentstatus", params);
            Log.d("www***", "back...." + responseBody.toString());

            response = new JSONObject(responseBody);
            status = response.getString("status");

            return "done";
        } catch (Exception e) {
            // Any failure, such as a missing argument or a reply without "status", ends here with
            // status still null, so onPostExecute writes nothing.
            return "error";
        }
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        //check status
        if (status != null) {
            Log.d("oPost**", status.contains("updated")+": "+userId);
            // Uses contains rather than equals, so any status text with "updated" in it, e.g.
            // "status updated", is saved; userId is still -1 only if doInBackground stopped before
            // reading its argument.
            if (status.contains("updated") && userId != -1) {
                Log.d("www**", "posttttt");
                UserTableHelper userTableHelper = new UserTableHelper(MainActivity.context);
                userTableHelper.updateLastName(userId, status);
            }
        }
    }

    @Override
    protected void onProgressUpdate(String... text) {
        super.onProgressUpdate(text);
    }
}
