/*
 * Asks the server to send a fresh OTP for the first user stored in the local user table, showing a
 * progress dialog while the request runs. onPreExecute builds the table helper and the dialogs
 * from the static VerificationActivity.verificationContext, so that context must be set before
 * execute() is called. doInBackground posts the user id and reduces the outcome to "done",
 * "noInternet" or "error". onPostExecute turns that result into a toast or a failure dialog on the
 * UI thread.
 */
package com.example.ehiddenbrain_v03.background;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.example.ehiddenbrain_v03.activity.VerificationActivity;
import com.example.ehiddenbrain_v03.database.JSONParser;
import com.example.ehiddenbrain_v03.database.UserTableHelper;
import com.example.ehiddenbrain_v03.pojo.User;
import com.example.ehiddenbrain_v03.receiver.ConnectivityReceiver;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class ReVerificationOtpBackgroundTask extends AsyncTask<Void, String, String> {

    JSONObject jsonResponse;
    /**
     * Placeholder text held until the HTTP reply replaces it.
     */
    String responseText = "unknownStringEhb";
    UserTableHelper userTable;
    ProgressDialog progressDialog;
    AlertDialog.Builder dialogBuilder;
    AlertDialog dialog;

    /**
     * Request body; "userId" is the only key put into it.
     */
    HashMap<String, String> params = new HashMap<>();

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        userTable = new UserTableHelper(VerificationActivity.verificationContext);
        progressDialog = ProgressDialog.show(VerificationActivity.verificationContext, "", "Sending OTP...Please wait...");
        dialogBuilder = new AlertDialog.Builder(VerificationActivity.verificationContext);
    }

    @Override
    protected String doInBackground(Void... voids) {
        // Stays "error" when the user table is empty or the server reports anything but success.
        // It also stays "error" when the reply is not valid JSON or lacks "status", because those
        // throw into the catch below.
        String status = "error";
        try {
            if (ConnectivityReceiver.isConnected()) {
                List<User> users = userTable.getAllUsers();
                if (users.size() > 0) {
                    // Only the first row's id is sent; any further rows in the table are ignored.
                    params.put("userId", String.valueOf(users.get(0).getId()));
                    String mobileNo = users.get(0).getMobile_no();
                    Log.d("isVerified888***", String.valueOf(users.get(0).getId()));

                    responseText = JSONParser.makeHttpRequest("http://www.learning-portal.example/web/index.php?r=student/reverifyotp", params);

                    jsonResponse = new JSONObject(responseText);
                    Log.d("VerNewRR*****22", jsonResponse.toString());
                    String result_status = jsonResponse.getString("status");
                    // The comparison ignores case, so "SUCCESS" is also accepted.
                    if (result_status.equalsIgnoreCase("success")) {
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
        // Both failure strings lead to the same non-cancelable dialog, whose OK button only closes
        // it.
        if (s.equalsIgnoreCase("done")) {
            progressDialog.dismiss();
            Toast.makeText(VerificationActivity.verificationContext, "OTP re-sent successfully", Toast.LENGTH_SHORT).show();
        } else if (s.equalsIgnoreCase("noInternet") || s.equalsIgnoreCase("error")) {
            progressDialog.dismiss();
            dialogBuilder.setTitle("Failure!!!");
            dialogBuilder.setMessage("Error while sending OTP...Please try again...").setCancelable(false)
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
