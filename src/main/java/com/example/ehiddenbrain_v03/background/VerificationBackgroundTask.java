/*
 * Checks a mobile OTP with the server on a background thread and records the result in the local
 * user table. onPreExecute creates the UserTableHelper and shows a progress dialog. doInBackground
 * reads the first stored user's id, sends it with the OTP and turns the JSON reply into a status
 * string. onPostExecute turns that string into a toast, an alert or a follow-up
 * VerificationSuccessfulBackgroundTask. The helper, user id, token and context are static, so they
 * are shared across instances and stay set after the task ends.
 */
package com.example.ehiddenbrain_v03.background;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.example.ehiddenbrain_v03.activity.VerificationActivity;
import com.example.ehiddenbrain_v03.database.JSONParser;
import com.example.ehiddenbrain_v03.database.UserTableHelper;
import com.example.ehiddenbrain_v03.pojo.User;
import com.example.ehiddenbrain_v03.pojo.Verification;
import com.example.ehiddenbrain_v03.receiver.ConnectivityReceiver;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VerificationBackgroundTask extends AsyncTask<Verification, String, String> {

    /**
     * Placeholder value; it is overwritten by the HTTP reply before any parsing.
     */
    String response="unknownStringEhb";
    JSONObject jsonResponse;
    /**
     * Static and set by every constructor call, so the most recently built task decides which
     * context shows the dialogs.
     */
    public static Context contextForPreExecute;
    public static UserTableHelper userTableHelper;
    public static Integer userId;
    /**
     * Holds the "token" field of the last parsed reply and stays set after the task ends.
     */
    public static String token = "";
    ProgressDialog progressDialog;
    AlertDialog alertDialog;
    AlertDialog.Builder alertDialogBuilder;
    /**
     * Set to "success", "MobOtpFailure" or "noInternet" when doInBackground returns normally.
     */
    String status="";

    public VerificationBackgroundTask(Context context) {
        super();
        contextForPreExecute = context;
    }

    /**
     * The check ignores case, so "y" and "Y" count as verified; null and any other value do not.
     */
    public boolean isEmailVerified(String emailVerified) {
        return emailVerified != null && emailVerified.equalsIgnoreCase("Y");
    }

    public boolean isMobileVerified(String mobileVerified) {
        return mobileVerified != null && mobileVerified.equalsIgnoreCase("Y");
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Built on the UI thread before doInBackground, which reads users through it; it uses
        // VerificationActivity's static context, not the one passed to the constructor.
        userTableHelper = new UserTableHelper(VerificationActivity.verificationContext);

        Log.d("contextForPreExecute", String.valueOf(contextForPreExecute));

        progressDialog = ProgressDialog.show(contextForPreExecute, "", "Verifying...Please wait...");
        // Created here on the UI thread so that showAlertDialog can reuse it later.
        alertDialogBuilder = new AlertDialog.Builder(contextForPreExecute);
    }

    /**
     * Marks the stored user as having attempted verification and as signed out, then shows a modal
     * alert. Its OK button starts VerificationActivity again and finishes the current instance.
     * userId must already be set by doInBackground.
     */
    public void showAlertDialog(String topic, String msg) {
        //update isVerificationAttempted to 1
        userTableHelper.updateIsVerificationAttempted(userId, 1);

        userTableHelper.updateIsSignIn(userId, 0);

        alertDialogBuilder.setTitle(topic);

        // Because the dialog cannot be cancelled, the user must press OK, and that always triggers
        // the activity restart.
        alertDialogBuilder.setMessage(msg).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                contextForPreExecute.startActivity(new Intent(contextForPreExecute, VerificationActivity.class));
                VerificationActivity.getInstance().finish();
            }
        });

        alertDialog = alertDialogBuilder.create();

        alertDialog.show();
    }

    @Override
    protected String doInBackground(Verification... params) {

        HashMap<String, String> hparams = new HashMap<String, String>();

        // Only the first row is used; an empty user table makes get(0) throw here, outside the try
        // block.
        List<User> userList = userTableHelper.getAllUsers();
        userId = userList.get(0).getId();

        try {
            if (ConnectivityReceiver.isConnected()) {

                Log.d("VerificationResp*****", "0000");

                Log.d("VerificationResp userid", userId.toString());

                hparams.put("userId", userId.toString());
                hparams.put("mobileOtp", String.valueOf(params[0].getMobile_otp()));

                // Sends userId and mobileOtp to the verifystudent endpoint; the call blocks this
                // worker thread.
                response = JSONParser.makeHttpRequest("https://www.learning-portal.example/web/index.php?r=jguest/verifystudent", hparams);

                jsonResponse = new JSONObject(response);

                // Reads the "mobileVerified" field; if this key or "token" is missing,
                // JSONException is thrown and the method falls through to return null.
                String emailVerified = jsonResponse.getString("mobileVerified");

                token = jsonResponse.getString("token");
                Log.d("emailVerified**", emailVerified);

                boolean isMobVerified = isMobileVerified(emailVerified);

                // For example, a reply with mobileVerified "y" gives "success", while "N" or ""
                // gives "MobOtpFailure".
                if (isMobVerified) {
                    status = "success";
                } else if (!isMobVerified) {

                    Log.d("mob-verified*****", "0000");

                    status="MobOtpFailure";

                }
            } else {
                status="noInternet";
            }
            return status;
        } catch (JSONException e) {
            Log.d("JSONException", "no json response");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Reached only when the request or the parse threw. onPostExecute tells the user the
        // OTP could not be checked.
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // Dismissed before any branch, so the dialog also closes when the result is null.
        progressDialog.dismiss();
        if (result != null) {
            // "noInternet" opens the alert, which also resets the sign-in flags; a non-null string
            // matching no branch shows nothing.
            if (result.equalsIgnoreCase("noInternet")) {
                showAlertDialog("Oops!!!", "Please check your INTERNET connection...");
            }
            else if (result.equalsIgnoreCase("success")) {
                Log.d("TAG", "onPostExecute: success");
                Log.d("TAG", "onPostExecute: success 1" );

                Log.d("TAG", "onPostExecute: success 2.0" );
                // The verified flag is set locally first; the follow-up task then reports it to
                // the server using the same helper and user id.
                userTableHelper.updateIsVerified(userId, 1);
                Log.d("TAG", "onPostExecute: success 2.1" );
                new VerificationSuccessfulBackgroundTask(userTableHelper).execute(userId);
                Log.d("TAG", "onPostExecute: success 3" );
                Toast.makeText(VerificationActivity.verificationContext, "OTP Successfully verified...", Toast.LENGTH_SHORT).show();
            }
            else if (result.equalsIgnoreCase("MobOtpFailure")) {
                Toast.makeText(VerificationActivity.verificationContext, "INCORRECT  OTP.", Toast.LENGTH_SHORT).show();
            }
        }
        else{
            Toast.makeText(VerificationActivity.verificationContext, "Could not verify OTP. Please try again.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onProgressUpdate(String... text) {
        super.onProgressUpdate(text);
    }
}
