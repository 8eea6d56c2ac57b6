/*
 * Signs a user in against a remote endpoint and reacts in the UI to the server's reply.
 * onPreExecute shows a progress dialog and prepares an alert builder on the shared static context.
 * doInBackground posts the user's email, mobile, name and device details, keeping the raw reply in
 * the response field and the parsed object in jsonResponse. onPostExecute then deletes the guest
 * row locally and picks a branch by searching response for keywords. A branch may start
 * CheckExistingAndroidIdBackgroundTask or GetUserDataBackgroundTask, finish LoginActivity, or show
 * an error dialog.
 */
package com.example.ehiddenbrain_v03.background;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.example.ehiddenbrain_v03.activity.LoginActivity;
import com.example.ehiddenbrain_v03.activity.MainActivity;
import com.example.ehiddenbrain_v03.database.JSONParser;
import com.example.ehiddenbrain_v03.database.UserTableHelper;
import com.example.ehiddenbrain_v03.fragment.Login_Fragment;
import com.example.ehiddenbrain_v03.pojo.User;
import com.example.ehiddenbrain_v03.receiver.ConnectivityReceiver;
import com.example.ehiddenbrain_v03.utility.Utils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginBackgroundTask extends AsyncTask<User, String, String> {

    /**
     * Static, so all instances share it; the most recent constructor call decides which context
     * the dialogs and the table helper use.
     */
    public static Context contextForPreExecute;
    ProgressDialog progressDialog;
    AlertDialog.Builder dialogBuilder;
    AlertDialog dialog;
    JSONParser jsonParser;
    JSONObject jsonResponse;
    /**
     * Written from the reply's "mobile" value only in the "nodevice" branch; it stays empty
     * otherwise.
     */
    public static String mobile = "";
    public static String token = "";
    public static boolean isOldDevice;

    /**
     * Kept as is when there is no connection, and it contains none of the keywords onPostExecute
     * searches for, so no reply branch runs on that path.
     */
    String response = "unknownStringEhb";

    /**
     * Takes LoginActivity.loginContext, so that field must be set before this constructor runs.
     */
    public LoginBackgroundTask() {
        contextForPreExecute = LoginActivity.loginContext;

    }

    public LoginBackgroundTask(Context context) {
        contextForPreExecute = context;

    }

    @Override
    protected void onPreExecute() {
        // Shown here on the UI thread and dismissed at the start of onPostExecute.
        progressDialog = ProgressDialog.show(contextForPreExecute, "", "Logging..." +
                "Please wait...");
        dialogBuilder = new AlertDialog.Builder(contextForPreExecute);

        super.onPreExecute();

    }

    @Override
    protected String doInBackground(User... user) {

        UserTableHelper userTableHelper = new UserTableHelper(contextForPreExecute);

        // Only the first User passed to execute is read, and that read happens before the try
        // block, so execute must be given at least one User.
        HashMap<String, String> params = new HashMap<>();
        params.put("email_id", user[0].getEmail_id());
        // The same fixed institute id is sent with every login.
        params.put("institute_id", "100006");
        params.put("mobile", user[0].getMobile_no());
        params.put("android_id", Utils.getAndroidId());
        params.put("build_no", Utils.getBrandAndModel());
        params.put("name", user[0].getFirst_name());

        try {
            // With no connection no request is made and the task returns "noInternet".
            if (ConnectivityReceiver.isConnected()) {
                jsonParser = new JSONParser();
                Log.d("login", "flag_token" + jsonParser.flag_token);
                // response is assigned before parsing, so a reply that is not JSON still reaches
                // onPostExecute for keyword matching even though the parse below throws.
                response = jsonParser.makeHttpRequest("https://portal.example/web/index.php?r=jflipgradprimary/guestsigninwithinstitute", params);
                Log.d("zzz",response);

                Log.d("zzz1",response.toString());
                jsonResponse = new JSONObject(response);

                // uid and isVerified arrive as strings and are parsed to ints; a missing key or a
                // non-numeric value jumps to the catch.
                user[0].setId(Integer.parseInt(jsonResponse.getString("uid")));
                user[0].setIs_verified(Integer.parseInt(jsonResponse.getString("isVerified")));

                Log.d("JSON***11", String.valueOf(jsonResponse));
                Log.d("JSON***11", String.valueOf(Integer.parseInt(jsonResponse.getString("isVerified"))));


            } else {
                Log.d("makeHttpRequest: ", "no internet in login BT");
                return "noInternet";
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("JSONException", "no json response");
        }
        // After a request the result is always null, whether or not it succeeded; onPostExecute
        // branches on the response field instead.
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        progressDialog.dismiss();

        // Opens the user table with MainActivity.context rather than contextForPreExecute.
        final UserTableHelper userTableHelper = new UserTableHelper(MainActivity.context);
        // The guest row is removed before any branch runs, whatever the reply.
        userTableHelper.deleteUser(Utils.GUEST_UID);


        // Checked first, so a reply containing both "firsttime" and "true" takes this branch;
        // Login_Fragment.mobile is handed on to the device check.
        if (response.contains("firsttime")) {
            Log.d("111","firsttime");
            new CheckExistingAndroidIdBackgroundTask(contextForPreExecute).execute(Login_Fragment.mobile);
        } else if (response.contains("true")) {  //valid credentials
            Log.d("111","emailpass");
            User user = new User();
            // With an empty table, a new User carrying only the uid and verification flag from
            // jsonResponse is passed to GetUserDataBackgroundTask to fetch the rest.
            if (userTableHelper.getAllUsers().size() == 0) {  // user data not present in local db so get data from remote db
                Log.d("111 Data","User data not present locally");
                try {

                    user.setId(Integer.parseInt(jsonResponse.getString("uid")));
                    user.setIs_verified(Integer.parseInt(jsonResponse.getString("isVerified")));

                    new GetUserDataBackgroundTask(contextForPreExecute).execute(user);
                }
                catch (Exception e){
                    Log.d("111","error "+e);
                }
            } else if (userTableHelper.getAllUsers().size() == 1) {  // user data present in local db
                progressDialog.dismiss();
                Log.d("111","user data exists");
                Toast.makeText(contextForPreExecute, "Logged in successfully", Toast.LENGTH_SHORT).show();
                if (LoginActivity.getInstance() != null) {
                    LoginActivity.getInstance().finish();
                }


            }
        }
        else if (response.contains("noemail")) { //Invalid email

            progressDialog.dismiss();
            dialogBuilder.setTitle("Oops!!!");
            dialogBuilder.setMessage("User does not exist").setCancelable(false).setPositiveButton("OK",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    });
            dialog = dialogBuilder.create();
            dialog.show();
        }

       else  if (response.contains("nomobile")) { //Incorrect mobile number

            progressDialog.dismiss();
            dialogBuilder.setTitle("Oops!!!");
            dialogBuilder.setMessage("Incorrect Mobile Number").setCancelable(false).setPositiveButton("OK",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    });
            dialog = dialogBuilder.create();
            dialog.show();
        }

        else if (response.contains("nodevice")) { //Trying to change device
            try {
                // A failure to read "mobile" is only printed, and the dialog below is still shown.
                mobile = jsonResponse.getString("mobile");

            } catch (JSONException e) {
                e.printStackTrace();
            }

            progressDialog.dismiss();
            dialogBuilder.setTitle("Oops!!!");
            dialogBuilder.setMessage("New device encountered !!! \nYou are not allowed to login in this device.").setCancelable(false).setPositiveButton("Ok",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    });
            dialog = dialogBuilder.create();
            dialog.show();

        }
        else if (!"noInternet".equals(result)) { //No usable response
            progressDialog.dismiss();
            dialogBuilder.setTitle("Oops!!!");
            dialogBuilder.setMessage("Something went wrong. Please try again.").setCancelable(false).setPositiveButton("OK",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    });
            dialog = dialogBuilder.create();
            dialog.show();
        }

        // Sits outside the else-if chain; on the offline path the response keeps its initial
        // value, so only this connection message is shown.
        if (result == "noInternet") {
            progressDialog.dismiss();
            dialogBuilder.setTitle("Oops!!!");
            dialogBuilder.setMessage("Please check your INTERNET connection...").setCancelable(false).setPositiveButton("OK",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    });
            dialog = dialogBuilder.create();
            dialog.show();
        }

        super.onPostExecute(result);
    }

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
    }
}
