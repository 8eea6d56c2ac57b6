/*
 * Asks the backend to resend login details to the user's registered mobile. With at least one
 * stored user, it sends that user's id and takes the mobile from the local record. With none, it
 * sends the mobile typed in the forgot-password fragment plus the device's Android id, and reads
 * the mobile from the reply. doInBackground returns "done", "error" or "noInternet". onPostExecute
 * shows a toast naming the mobile on "done" and a failure alert otherwise, closing the progress
 * dialog in both cases.
 */
package com.example.ehiddenbrain_v03.background;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.example.ehiddenbrain_v03.activity.MainActivity;
import com.example.ehiddenbrain_v03.database.JSONParser;
import com.example.ehiddenbrain_v03.fragment.ForgotPassword_Fragment;
import com.example.ehiddenbrain_v03.pojo.User;
import com.example.ehiddenbrain_v03.pojo.Verification;
import com.example.ehiddenbrain_v03.receiver.ConnectivityReceiver;
import com.example.ehiddenbrain_v03.utility.Utils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class ForgotPasswordBackgroundTask extends AsyncTask<String, String, String> {

    ProgressDialog progressDialog;
    AlertDialog.Builder alertBuilder;
    AlertDialog alertDialog;
    /**
     * The caller supplies this list, and a null or empty list selects the device-id path.
     */
    List<User> users;
    JSONObject jsonResponse;
    String response = "unknownStringEhb";
    /**
     * This is filled from the stored user or from the reply, and it is shown in the success toast.
     */
    String mobile = null;


    HashMap<String, String> params = new HashMap<>();

    public ForgotPasswordBackgroundTask(List<User> users){
        this.users=users;
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        new Verification();

        progressDialog = ProgressDialog.show(MainActivity.context, "", "Sending details...Please wait...");
        alertBuilder = new AlertDialog.Builder(MainActivity.context);
    }

    @Override
    protected String doInBackground(String... args) {


        try {
            if (ConnectivityReceiver.isConnected()) {
                if (users != null && users.size() > 0) {
                    params.put("userId", String.valueOf(users.get(0).getId()));
                    // For a stored user, the mobile shown in the toast comes from the local
                    // record, not from the reply.
                    mobile=users.get(0).getMobile_no();

                    Log.d("isVerified888***", String.valueOf(users.get(0).getId()));
                    response = JSONParser.makeHttpRequest(
                            "http://www.app-backend.example/web/index.php?r=student/forgetpasswordstudentrecord", params);
                    jsonResponse = new JSONObject(response);
                    Log.d("VerNewRR*****22", jsonResponse.toString());

                    // Any status other than success gives "error", and a missing status key throws
                    // and also ends as "error".
                    if (jsonResponse.getString("status").equalsIgnoreCase("success")) {
                        return "done";
                    }else{
                      return "error";
                    }
                }else if(users==null || users.size()==0) {
                    // With no stored user, the fragment's static mobileNo and the device's Android
                    // id identify the account.
                    params.put("mobile", ForgotPassword_Fragment.mobileNo);
                    params.put("android_id", Utils.getAndroidId());
                    response = JSONParser.makeHttpRequest(
                            "http://www.app-backend.example/web/index.php?r=student/forgetpasswordbydeviceid", params);
                    jsonResponse = new JSONObject(response);
                    Log.d("VerNewRR*****22", jsonResponse.toString());

                    if (jsonResponse.getString("status").equalsIgnoreCase("success")) {
                        // Only a success reply is expected to carry a mobile, and a missing key
                        // throws and ends as "error".
                        mobile = jsonResponse.getString("mobile");
                        return "done";
                    }else{
                        return "error";
                    }
                }else{
                    return "error";

                }
            } else {
                return "noInternet";
            }

        } catch (Exception e) {
            // Exceptions from the request or from JSON parsing are printed and fall through to
            // "error".
            e.printStackTrace();
        }
        return "error";
    }


    @Override
    protected void onPostExecute(String response) {
        super.onPostExecute(response);
        if (response.equalsIgnoreCase("done")) {
            Toast.makeText(MainActivity.context,"Details sent successfully on registered mobile:"+mobile,Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();

        } else if(response.equalsIgnoreCase("noInternet") || response.equalsIgnoreCase("error") ) {
            progressDialog.dismiss();
            alertBuilder.setTitle("Failure!!!");
            alertBuilder.setMessage("Incorrect mobile or No Internet or User not registered or Technical Error while sending Details...Please try again...")
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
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
