/*
 * Asks the server to re-send the e-mail verification PIN for the first locally stored user and
 * reports the outcome in a dialog. As in the OTP task, onPreExecute takes its context from the
 * static VerificationActivity.verificationContext, so that must be set before execute(). On a
 * successful reply, doInBackground copies the user's e-mail and the returned PIN into a
 * Verification object held only by this task and returns "done". Otherwise it returns "noInternet"
 * or "error". onPostExecute dismisses the progress dialog and shows either a success message
 * naming the e-mail address or a failure message.
 */
package com.example.ehiddenbrain_v03.background;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.example.ehiddenbrain_v03.activity.VerificationActivity;
import com.example.ehiddenbrain_v03.database.JSONParser;
import com.example.ehiddenbrain_v03.database.UserTableHelper;
import com.example.ehiddenbrain_v03.pojo.User;
import com.example.ehiddenbrain_v03.pojo.Verification;
import com.example.ehiddenbrain_v03.receiver.ConnectivityReceiver;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class ReVerificationPinBackgroundTask extends AsyncTask<Void, String, String> {

    JSONObject jsonResponse;
    String responseText = "unknownStringEhb";
    UserTableHelper userTable;
    ProgressDialog progressDialog;
    AlertDialog.Builder dialogBuilder;
    AlertDialog dialog;
    /**
     * Filled only on success; no other code in this class reads it after that.
     */
    Verification verification;

    /**
     * Written on the worker thread and read in onPostExecute for the success message. It is still
     * null if the user table is empty, but in that case the result is "error", so the success text
     * is never built.
     */
    String email = null;
    HashMap<String, String> params = new HashMap<>();

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        verification = new Verification();
        userTable = new UserTableHelper(VerificationActivity.verificationContext);
        progressDialog = ProgressDialog.show(VerificationActivity.verificationContext, "", "Sending PIN...Please Wait...");
        dialogBuilder = new AlertDialog.Builder(VerificationActivity.verificationContext);
    }

    @Override
    protected String doInBackground(Void... voids) {
        // Stays "error" for an empty user table, a non-success status, or any exception thrown in
        // the try block.
        String status = "error";
        try {
            if (ConnectivityReceiver.isConnected()) {
                List<User> users = userTable.getAllUsers();
                if (users.size() > 0) {
                    params.put("userId", String.valueOf(users.get(0).getId()));
                    email = users.get(0).getEmail_id();
                    Log.d("isVerified888***", String.valueOf(users.get(0).getId()));

                    responseText = JSONParser.makeHttpRequest("http://www.learning-portal.example/web/index.php?r=student/reverifypin", params);

                    jsonResponse = new JSONObject(responseText);
                    // the response carries the e-mail PIN, so only the status is logged
                    Log.d("VerNewRR*****22", jsonResponse.optString("status"));
                    String result_status = jsonResponse.getString("status");
                    if (result_status.equalsIgnoreCase("success")) {
                        // getString throws if "emailPin" is missing, so a "success" reply without
                        // a PIN ends as "error" through the catch.
                        String emailpin = jsonResponse.getString("emailPin");
                        verification.setEmail_id(users.get(0).getEmail_id());
                        verification.setEmail_veri_pin(emailpin);
                        status = "done";
                    }
                }
            } else {
                status = "noInternet";
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return status;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        // Both outcomes build a non-cancelable dialog whose OK button only dismisses it.
        if (s.equalsIgnoreCase("done")) {
            progressDialog.dismiss();
            dialogBuilder.setTitle("Success!!!");
            dialogBuilder.setMessage("PIN re-sent successfully on registered email id: " + email).setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    });
            dialog = dialogBuilder.create();
            dialog.show();
        } else if (s.equalsIgnoreCase("noInternet") || s.equalsIgnoreCase("error")) {
            progressDialog.dismiss();
            dialogBuilder.setTitle("Failure!!!");
            dialogBuilder.setMessage("Error while sending PIN...Please try again...").setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    });
            dialog = dialogBuilder.create();
            dialog.show();
        }
    }

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
    }
}
