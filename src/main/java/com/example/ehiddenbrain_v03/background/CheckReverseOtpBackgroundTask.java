/*
 * Sends the OTP the user typed to the server, together with the mobile number from Login_Fragment
 * and several device identifiers, and acts on the verdict. Every dialog and toast uses the static
 * VerificationActivity.verificationContext, so that context must be set before execute is called.
 * On success, uid and isVerified are read from the reply held in the json field and passed on in a
 * User to GetUserDataBackgroundTask. A failure shows a toast, and a missing connection shows a
 * dialog.
 */
package com.example.ehiddenbrain_v03.background;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.example.ehiddenbrain_v03.activity.MainActivity;
import com.example.ehiddenbrain_v03.activity.VerificationActivity;
import com.example.ehiddenbrain_v03.database.JSONParser;
import com.example.ehiddenbrain_v03.database.UserTableHelper;
import com.example.ehiddenbrain_v03.fragment.Login_Fragment;
import com.example.ehiddenbrain_v03.pojo.User;
import com.example.ehiddenbrain_v03.receiver.ConnectivityReceiver;
import com.example.ehiddenbrain_v03.utility.Utils;

import java.util.HashMap;

import org.json.JSONObject;

public class CheckReverseOtpBackgroundTask extends AsyncTask<String, String, String> {

    ProgressDialog progressDialog;
    AlertDialog alertDialog;
    AlertDialog.Builder alertBuilder;

    String response = "unknownStringEhb";
    JSONObject json;
    HashMap<String, String> params;

    public CheckReverseOtpBackgroundTask() {

        params = new HashMap<>();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();


        progressDialog = ProgressDialog.show(VerificationActivity.verificationContext, "", "Verifying OTP...Please wait...");
        alertBuilder = new AlertDialog.Builder(VerificationActivity.verificationContext);

    }


    @Override
    protected String doInBackground(String... strings) {
        try {
            if (ConnectivityReceiver.isConnected()) {
                //hit web service
                params.put("otp", strings[0]);
                params.put("mobile", Login_Fragment.mobile);
                params.put("android_id", Utils.getAndroidId());

                params.put("build_no", Utils.getBrandAndModel());

                // With a null context, a literal marker is sent in place of the IMEI, so the
                // request still includes the key.
                if (VerificationActivity.verificationContext != null) {
                    params.put("imei_no", Utils.getUniqueIMEIId(VerificationActivity.verificationContext));
                } else {
                    params.put("imei_no", "null_context");
                }


                response = JSONParser.makeHttpRequest("https://learning-portal.example/web/index.php?r=jflipgradprimary/verifymodifiedotp", params);

                json = new JSONObject(response);
                Log.d("zzz*****33", json.toString());


                // Only status "success" (case-insensitive) yields "done". Every other status, as
                // well as request or parse exceptions, becomes "error".
                if (json.getString("status").equalsIgnoreCase("success")) {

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
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        if (s.equalsIgnoreCase("done")) {
            progressDialog.dismiss();
            Toast.makeText(VerificationActivity.verificationContext, "OTP verified successfully", Toast.LENGTH_SHORT).show();

            // fetch the user data from the server and store it locally
            UserTableHelper userTableHelper = new UserTableHelper(MainActivity.context);
            User user = new User();
            if (userTableHelper.getAllUsers().size() >= 0) {
                Log.d("User Data", "User data not present locally");
                try {
                    // Both values come from the success reply stored in json. If either key is
                    // missing or not numeric, the exception is swallowed and no user data fetch
                    // starts, even though the success toast has already appeared.
                    user.setId(Integer.parseInt(json.getString("uid")));
                    user.setIs_verified(Integer.parseInt(json.getString("isVerified")));

                    new GetUserDataBackgroundTask(VerificationActivity.verificationContext).execute(user);

                } catch (Exception e) {
                    // do nothing
                }

            }
        } else if (s.equalsIgnoreCase("error")) {
            progressDialog.dismiss();
            Toast.makeText(VerificationActivity.verificationContext, "Error while verifying OTP", Toast.LENGTH_SHORT).show();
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
