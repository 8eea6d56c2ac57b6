/*
 * Checks whether this device already has a signed-up account and reacts according to the mode
 * given at construction. doInBackground posts the Android id and classifies the reply as "done"
 * (account found, with its email and user id), "historicUser", "newUser", "noInternet" or "error".
 * In mode 1, a found account leads to a YES/NO dialog: YES starts ReSignUpBackgroundTask(1) with
 * the user id, and NO relaunches MainActivity. In any other mode, the email is shown and OK copies
 * it into the forgot-password fragment's email field. Every outcome dismisses the progress dialog
 * opened in onPreExecute.
 */
package com.example.ehiddenbrain_v03.background;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.example.ehiddenbrain_v03.activity.MainActivity;
import com.example.ehiddenbrain_v03.database.JSONParser;
import com.example.ehiddenbrain_v03.fragment.ForgotPassword_Fragment;
import com.example.ehiddenbrain_v03.receiver.ConnectivityReceiver;
import com.example.ehiddenbrain_v03.utility.Utils;

import java.util.HashMap;

import org.json.JSONObject;

public class ForgotPasswordDeviceIdBackgroundTask extends AsyncTask<Void, String, String> {

    ProgressDialog progressDialog;
    AlertDialog.Builder alertBuilder;
    AlertDialog alertDialog;
    JSONObject jsonResponse;
    String response = "unknownStringEhb";
    /**
     * This is filled only from a success reply and is read by the dialogs in onPostExecute.
     */
    String email = null;
    /**
     * This is parsed from a success reply and passed to ReSignUpBackgroundTask when YES is chosen.
     */
    Integer userId;

    HashMap<String, String> params = new HashMap<>();
    /**
     * Mode 1 asks whether to re-sign-up the found account, while any other value only reports its
     * email.
     */
    int mode;
    public ForgotPasswordDeviceIdBackgroundTask(int mode){
        this.mode=mode;
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = ProgressDialog.show(MainActivity.context, "", "Checking details...Please Wait...");
        alertBuilder = new AlertDialog.Builder(MainActivity.context);
    }

    @Override
    protected String doInBackground(Void... voids) {


        try {
            if (ConnectivityReceiver.isConnected()) {
                    params.put("android_id", Utils.getAndroidId());
                    response = JSONParser.makeHttpRequest(
                            "http://www.app-backend.example/web/index.php?r=student/resignupbydeviceid", params);
                    jsonResponse = new JSONObject(response);
                    Log.d("VerNewRR*****21112", jsonResponse.toString());

                    if (jsonResponse.getString("status").equalsIgnoreCase("success")) {
                        email = jsonResponse.getString("email");
                        // userId arrives as a string and is parsed, so a non-numeric value throws
                        // and the result becomes "error".
                        userId = Integer.parseInt(jsonResponse.getString("userId"));
                        return "done";

                    } else if (jsonResponse.getString("status").equalsIgnoreCase("failure") &&  !jsonResponse.getString("historicUser").equalsIgnoreCase("null") && Integer.parseInt(jsonResponse.getString("historicUser"))==1) {
                        Log.d("VerNewRR**historicUser", jsonResponse.toString());
                        return "historicUser";
                    } else if(jsonResponse.getString("status").equalsIgnoreCase("failure")) {
                        return "newUser";
                    }else {
                        // This is reached by any status other than success or failure.
                        return "error";
                    }
            } else {
                return "noInternet";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "error";
    }


    @Override
    protected void onPostExecute(String response) {
        super.onPostExecute(response);

        if (response.equalsIgnoreCase("done")) {
            if(mode==1) {


                progressDialog.dismiss();
                alertBuilder.setTitle("I-SPIRIT");
                alertBuilder.setMessage("This device is already registered with email id: "+email+"\n\nPress YES to DELETE ALL THE DATA+VIDEOS+SUBSCRIPTIONS to create new USER...\n\nPress NO to continue with existing user...")
                        .setCancelable(false)
                        .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The re-signup task is started from the click handler on the UI
                                // thread, using the user id read from the reply.
                                new ReSignUpBackgroundTask(1).execute(userId);
                            }
                        });

                alertBuilder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // NO relaunches MainActivity from its static context.
                        MainActivity.context.startActivity(new Intent(MainActivity.context, MainActivity.class));


                    }
                });
                alertDialog = alertBuilder.create();
                alertDialog.show();

            }else{


                progressDialog.dismiss();
                alertBuilder.setTitle("Success!!!");
                alertBuilder.setMessage("Registered email id is: "+email)
                        .setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The fragment's static field may be unset, so the email is copied
                                // only when it exists.
                                EditText emailId = ForgotPassword_Fragment.emailId;
                                if(emailId!=null) {
                                    emailId.setText(email);
                                }
                            }
                        });
                alertDialog = alertBuilder.create();
                alertDialog.show();

            }
        } else if(response.equalsIgnoreCase("noInternet") || response.equalsIgnoreCase("error") ) {
            progressDialog.dismiss();
            alertBuilder.setTitle("Failure!!!");
            alertBuilder.setMessage("No Internet or No User signed-up from this device or Technical Error...Please try again...")
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // MainActivity is relaunched only when it reports a live instance.
                            if(MainActivity.getInstance()!=null) {
                                MainActivity.context.startActivity(new Intent(MainActivity.context, MainActivity.class));
                            }
                        }
                    });
            alertDialog = alertBuilder.create();
            alertDialog.show();

        }else if(response.equalsIgnoreCase("historicUser")) {
            progressDialog.dismiss();
            alertBuilder.setTitle("Welcome back!!!");
            alertBuilder.setMessage("It seems you used this app sometime ago...\nPress OK to sign-up again!!!")
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            alertDialog = alertBuilder.create();
            alertDialog.show();

        }else if(response.equalsIgnoreCase("newUser")) {
            // A device with no prior account only closes the progress dialog and leaves the
            // current screen as it is.
            progressDialog.dismiss();
        }


        }

        @Override
        protected void onProgressUpdate (String...server_response){
            super.onProgressUpdate(server_response);
        }
}
