/*
 * Asks the server to send an OTP to a mobile number on a background thread and reports the outcome
 * on the verification screen. onPreExecute shows a progress dialog and prepares an alert builder
 * on VerificationActivity.verificationContext. doInBackground posts the number and reduces the
 * outcome to "done", "error" or "noInternet". onPostExecute dismisses the dialog and shows a toast
 * or alert for that code. The caller passes the mobile number as the first execute() argument.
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
import com.example.ehiddenbrain_v03.fragment.Login_Fragment;
import com.example.ehiddenbrain_v03.receiver.ConnectivityReceiver;

import java.util.HashMap;

import org.json.JSONObject;

public class SendReverseOtpBackgroundTask extends AsyncTask<String,String,String> {
    JSONObject jsonResponse;
    String responseText = "unknownStringEhb";
    AlertDialog alertDialog;
    AlertDialog.Builder alertBuilder;
    ProgressDialog progressDialog;
    HashMap<String, String> requestParams = new HashMap<>();

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Built on the UI thread before the request starts; every branch of onPostExecute
        // dismisses it.
        progressDialog = ProgressDialog.show(VerificationActivity.verificationContext,"","Sending OTP...Please wait...");
        alertBuilder = new AlertDialog.Builder(VerificationActivity.verificationContext);
    }

    @Override
    protected String doInBackground(String... params) {
        // Starts as "error" so any path that does not set a better code reports failure.
        String status = "error";
        try {
            // When offline, no request is made and the task returns "noInternet".
            if ( ConnectivityReceiver.isConnected())  {
                requestParams.put("mobile",params[0]);
                String url = "http://learning-portal.example/web/index.php?r=jflipgradprimary/resendmodifiedotp";
                responseText = JSONParser.makeHttpRequest(url, requestParams);
                // A response that is not valid JSON throws here and is caught below as "error".
                jsonResponse = new JSONObject(responseText);

                Log.d("zzz*****22", jsonResponse.toString());
                // Case-insensitive match, so "Success" also counts; a missing "status" key throws
                // JSONException and ends as "error".
                if (jsonResponse.getString("status").equalsIgnoreCase("success")) { // OTP sent
                    status = "done";
                }
                else { // OTP not sent
                    status = "error";
                }
            }
            else {
                status = "noInternet";
            }

        }
        catch (Exception e) {
            e.printStackTrace();
            status = "error";

        }
        // The only values returned are "done", "error" and "noInternet", so one branch of
        // onPostExecute always runs and dismisses the dialog.
        return status;
    }

    @Override
    protected void onPostExecute(String status) {
        super.onPostExecute(status);

        if(status.equalsIgnoreCase("done")) {
            progressDialog.dismiss();
            // The toast shows Login_Fragment.mobile, not the number passed to execute().
            Toast.makeText(VerificationActivity.verificationContext, "OTP sent on your mobile number " + Login_Fragment.mobile, Toast.LENGTH_SHORT).show();

        }

        else if(status.equalsIgnoreCase("error")) {
            progressDialog.dismiss();
            Toast.makeText(VerificationActivity.verificationContext, "Error while sending OTP", Toast.LENGTH_SHORT).show();

        }
        else if(status.equalsIgnoreCase("noInternet")) {
            progressDialog.dismiss();
            alertBuilder.setTitle("Oops!!!");
            // Non-cancelable with an empty OK handler, so the only way out is OK, which just
            // closes the dialog.
            alertBuilder.setMessage("Please check your internet connection.").setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            alertDialog = alertBuilder.create();
            alertDialog.show();
        }

    }

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
    }
}
