/*
 * Looks up the mobile number registered for this device after a reinstall and puts it in the
 * forgot-password screen's mobile field. onPreExecute shows a progress dialog and prepares an
 * alert builder, both on MainActivity's static context. doInBackground posts the device's Android
 * id and reads "mobile" from the JSON reply. onPostExecute either fills the field or shows an
 * error alert whose OK relaunches MainActivity.
 */
package com.example.ehiddenbrain_v03.background;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;

import androidx.appcompat.app.AlertDialog;

import com.example.ehiddenbrain_v03.activity.MainActivity;
import com.example.ehiddenbrain_v03.database.JSONParser;
import com.example.ehiddenbrain_v03.fragment.ForgotPassword_Fragment;
import com.example.ehiddenbrain_v03.receiver.ConnectivityReceiver;
import com.example.ehiddenbrain_v03.utility.Utils;

import java.util.HashMap;

import org.json.JSONObject;

public class ForgotLoginDetailAfterReinstallBackgroundTask extends AsyncTask<Void, String, String> {

    ProgressDialog progressDialog;
    AlertDialog.Builder alertBuilder;
    AlertDialog alertDialog;
    JSONObject jsonResponse;
    String response = "unknownStringEhb";
    String mobile = null;


    HashMap<String, String> params = new HashMap<>();

    /**
     * The mode argument is neither stored nor used.
     */
    public ForgotLoginDetailAfterReinstallBackgroundTask(int mode) {
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = ProgressDialog.show(MainActivity.context, "", "Checking details...Please wait...");
        alertBuilder = new AlertDialog.Builder(MainActivity.context);
    }

    @Override
    protected String doInBackground(Void... voids) {

        try {
            // Only a missing connection returns early; when connected, the lookup below runs.
            if (ConnectivityReceiver.isConnected()) {
            } else {
                return "noInternet";
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A failure of the connectivity check itself is reported the same way as a failed
            // request.
            return "error";
        }

        try {

            params.put("android_id", Utils.getAndroidId());
            response = JSONParser.makeHttpRequest(
                    "http://www.app-backend.example/web/index.php?r=student/getmobilebydeviceid", params);
            jsonResponse = new JSONObject(response);
            // getString throws when the key is absent, which ends in "error". A JSON null value
            // comes back as the text "null", which onPostExecute checks for.
            mobile = jsonResponse.getString("mobile");

            return "done";
        } catch (Exception e) {
        }
        return "error";
    }


    @Override
    protected void onPostExecute(String response) {
        super.onPostExecute(response);

        progressDialog.dismiss();
        if (response.equalsIgnoreCase("done")) {
            // The fragment's static field is changed only when it is set.
            if (ForgotPassword_Fragment.mobile != null) {
                // The text "null" means no number is on record, so the field gets a hint instead
                // of a value.
                if (!mobile.equalsIgnoreCase("null")) {
                    ForgotPassword_Fragment.mobile.setText(mobile);
                } else {
                    ForgotPassword_Fragment.mobile.setHint("Enter registered mobile number");
                }
            }
        } else {
            // Both "noInternet" and "error" end up here and show the same message.
            alertBuilder.setTitle("Oops!!!");
            alertBuilder.setMessage("No Internet or Technical Error... Please try again...")
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            if(MainActivity.getInstance()!=null) {
                                MainActivity.context.startActivity(new Intent(MainActivity.context, MainActivity.class));
                            }
                        }
                    });
            alertDialog = alertBuilder.create();
            alertDialog.show();
        }
    }

    @Override
    protected void onProgressUpdate(String... server_response) {
        super.onProgressUpdate(server_response);
    }
}
