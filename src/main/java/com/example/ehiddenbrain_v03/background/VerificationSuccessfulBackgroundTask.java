/*
 * Tells the server that a user has been verified and, when the server confirms, updates that
 * user's local flags and closes the verification and login screens. doInBackground returns "done",
 * "error" or "noInternet", and onPostExecute acts on that string using the UserTableHelper given
 * to the constructor. Each of these three outcomes dismisses the progress dialog opened in
 * onPreExecute.
 */
package com.example.ehiddenbrain_v03.background;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import com.example.ehiddenbrain_v03.activity.LoginActivity;
import com.example.ehiddenbrain_v03.activity.VerificationActivity;
import com.example.ehiddenbrain_v03.database.JSONParser;
import com.example.ehiddenbrain_v03.database.UserTableHelper;
import com.example.ehiddenbrain_v03.receiver.ConnectivityReceiver;

import java.util.HashMap;

import org.json.JSONObject;

public class VerificationSuccessfulBackgroundTask extends AsyncTask<Integer, String, String> {
    String response = "unknownStringEhb";
    JSONObject jsonResponse;
    HashMap<String, String> params = new HashMap<String, String>();
    UserTableHelper userTableHelper;
    Integer userId;
    ProgressDialog progressDialog;

    public VerificationSuccessfulBackgroundTask(UserTableHelper userTableHelper) {
        super();
        this.userTableHelper = userTableHelper;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = ProgressDialog.show(VerificationActivity.verificationContext, "", "Loading...Please wait...");
    }

    @Override
    protected String doInBackground(Integer... userId) {
        try {
            // Stored on the instance because onPostExecute needs it on the UI thread.
            this.userId = userId[0];
            if (ConnectivityReceiver.isConnected()) {
                params.put("userId", userId[0].toString());
                // isVerified is always sent as "1".
                params.put("isVerified", String.valueOf(1));

                response = JSONParser.makeHttpRequest("https://www.learning-portal.example/web/index.php?r=jguest/verification", params);

                jsonResponse = new JSONObject(response);
                Log.d("VerNewRR*****22", jsonResponse.toString());

                String status = jsonResponse.getString("status");


                // Only a "status" of "success", in any case, gives "done"; any other value, a
                // missing key or any exception gives "error".
                if (status.equalsIgnoreCase("success")) {
                    return "done";
                } else {
                    return "error";
                }
            } else {
                return "noInternet";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "error";
        }
    }

    @Override
    protected void onPostExecute(String response) {
        super.onPostExecute(response);

        if (response.equalsIgnoreCase("done")) {
            // Sign-in 1, verified 1, attempted 0 and server-updated 1 reverse the
            // attempted/signed-out state set by VerificationBackgroundTask's alert.
            userTableHelper.updateIsSignIn(userId, 1);
            userTableHelper.updateIsVerified(userId, 1);
            userTableHelper.updateIsVerificationAttempted(userId, 0);
            userTableHelper.updateIsStatusUpdatedOnServer(userId, 1);
            Log.d("GifHeaderParser", "onPostExecute: issignin 1");
            progressDialog.dismiss();

            // Each activity is null-checked because either one may have no current instance.
            if (VerificationActivity.getInstance() != null) {
                VerificationActivity.getInstance().finish();
            }
            if (LoginActivity.getInstance() != null) {
                LoginActivity.getInstance().finish();
            }
        }
        else if (response.equalsIgnoreCase("noInternet") || response.equalsIgnoreCase("error")) {
            // Records locally that the server was not updated; the verified flag set earlier is
            // left as it is.
            userTableHelper.updateIsStatusUpdatedOnServer(userId, 0);
            progressDialog.dismiss();
        }
    }



    @Override
    protected void onProgressUpdate (String...text){
        super.onProgressUpdate(text);

    }

}
