/*
 * Asks the server whether this device's Android id is already registered, before login continues.
 * onPreExecute shows a progress dialog. doInBackground posts the device id and a fixed institute
 * id, then reduces the reply to "done", "error" or "noInternet". onPostExecute turns that result
 * into either starting VerificationActivity with LoginBackgroundTask.isOldDevice set, or an alert
 * dialog. The email is filled on the background thread and read afterwards on the UI thread for
 * the message.
 */
package com.example.ehiddenbrain_v03.background;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.example.ehiddenbrain_v03.activity.VerificationActivity;
import com.example.ehiddenbrain_v03.database.JSONParser;
import com.example.ehiddenbrain_v03.receiver.ConnectivityReceiver;
import com.example.ehiddenbrain_v03.utility.Utils;

import java.util.HashMap;

import org.json.JSONObject;

public class CheckExistingAndroidIdBackgroundTask extends AsyncTask<String, String, String> {

    ProgressDialog progressDialog;
    AlertDialog alertDialog;
    AlertDialog.Builder alertBuilder;
    Context context;

    /**
     * This is only an initial value; the server reply replaces it before anything is parsed.
     */
    String response = "unknownStringEhb";
    JSONObject json;
    /**
     * This stays empty unless the reply has status "exist" and an email key.
     */
    String email = "";
    HashMap<String, String> params;

    public CheckExistingAndroidIdBackgroundTask(Context context) {
        this.context = context;
        params = new HashMap<>();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Each of the three results dismisses this dialog in onPostExecute.
        progressDialog = ProgressDialog.show(context, "", "Verifying Device...Please wait...");
        alertBuilder = new AlertDialog.Builder(context);
    }


    @Override
    protected String doInBackground(String... strings) {
        try {
            // When offline, the task returns "noInternet" without making any request.
            if (ConnectivityReceiver.isConnected()) {
                params.put("android_id", Utils.getAndroidId());
                params.put("institute_id", "100006");
                response = JSONParser.makeHttpRequest("https://learning-portal.example/web/index.php?r=jflipgradsecondary/verifyonlydevice", params);
                json = new JSONObject(response);
                Log.d("zzz*****33", json.toString());


                // Status "exist" (case-insensitive) means another account holds this device, so
                // the email is kept for the message. Any other status lets login proceed as
                // "done".
                if (json.getString("status").equalsIgnoreCase("exist")) {
                    email = json.getString("email");

                    return "error";
                } else {
                    return "done";
                }


            } else {
                return "noInternet";
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Request failures, parse failures and a missing "status" key land here, so they show
            // the connection dialog. An "exist" answer without an email still shows the
            // "already registered" dialog.
            return (json != null && "exist".equalsIgnoreCase(json.optString("status"))) ? "error" : "noInternet";
        }

    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        if (s.equalsIgnoreCase("done")) {
            progressDialog.dismiss();

            // The flag is set before the activity starts, so it is already true when
            // VerificationActivity is created.
            LoginBackgroundTask.isOldDevice = true;
            context.startActivity(new Intent(context, VerificationActivity.class));


        } else if (s.equalsIgnoreCase("error")) {
            progressDialog.dismiss();
            alertBuilder.setTitle("Failure!!!");
            // Because the dialog is not cancelable, only OK closes it. The OK listener adds
            // nothing beyond the default dismissal.
            alertBuilder.setMessage("This device is already registered with Mobile number: " + email + ".\nYour not allowed to login here.\nContact us for further queries.").setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
            alertDialog = alertBuilder.create();
            alertDialog.show();
        } else if (s.equalsIgnoreCase("noInternet")) {
            progressDialog.dismiss();
            alertBuilder.setTitle("Oops!!!");
            alertBuilder.setMessage("Please check your internet connection.").setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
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
