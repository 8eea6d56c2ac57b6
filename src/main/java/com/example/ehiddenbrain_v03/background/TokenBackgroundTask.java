/*
 * Signs the first stored user in with their email, password, Android id and device model, and
 * saves the returned token to that user's row. onPreExecute picks a context and shows a progress
 * dialog, doInBackground makes the request, and onPostExecute dismisses the dialog and writes the
 * token only when loginSucceeded is set.
 */
package com.example.ehiddenbrain_v03.background;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.example.ehiddenbrain_v03.activity.MainActivity;
import com.example.ehiddenbrain_v03.activity.PreHomeScreenActivity;
import com.example.ehiddenbrain_v03.activity.SplashScreen;
import com.example.ehiddenbrain_v03.database.JSONParser;
import com.example.ehiddenbrain_v03.database.UserTableHelper;
import com.example.ehiddenbrain_v03.pojo.User;
import com.example.ehiddenbrain_v03.receiver.ConnectivityReceiver;
import com.example.ehiddenbrain_v03.utility.Utils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class TokenBackgroundTask extends AsyncTask<Void, String, String>{
    String responseText = "unknownStringEhb";

    JSONObject responseObject;
    JSONParser jsonParser;
    UserTableHelper userTableHelper;
    /**
     * Static, so the last received token stays readable through the class after the task ends.
     */
    public static String token="";
    public static boolean isOldDevice = false;
    private boolean loginSucceeded = false;
    public static String mobile="";
    List<User> users;
    ProgressDialog progressDialog;

    public TokenBackgroundTask() {
    }

    /**
     * Static and never cleared, so if all three activity contexts are null, the value left by an
     * earlier task is used.
     */
    public static Context contextForPreExecute;

    @Override
    protected void onPreExecute() {
        //checking and taking the context for alertDialog
        if (PreHomeScreenActivity.prehomeScreenContext != null)
            contextForPreExecute = PreHomeScreenActivity.prehomeScreenContext;
        else if (MainActivity.context != null)
            contextForPreExecute = MainActivity.context;
        else if (SplashScreen.splashContext != null)
            contextForPreExecute = SplashScreen.splashContext;

        progressDialog = ProgressDialog.show(contextForPreExecute, "", "Logging...Please wait...");

        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(contextForPreExecute);

        super.onPreExecute();
    }

    @Override
    protected String doInBackground(Void... voids) {
        // Requires at least one stored user. The get(0) calls that follow run outside the try, so
        // an empty table throws before any request is sent.
        userTableHelper = new UserTableHelper(contextForPreExecute);
        users = userTableHelper.getAllUsers();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("email_id", users.get(0).getEmail_id());
        params.put("user_password", users.get(0).getUser_password());
        params.put("android_id", Utils.getAndroidId());
        params.put("build_no", Utils.getBrandAndModel());
        try {
            if (ConnectivityReceiver.isConnected()) {
                jsonParser = new JSONParser();
                Log.d("login", "flag_token" + JSONParser.flag_token);
                // Making HTTP request
                responseText = jsonParser.makeHttpRequest("https://www.studyportal.example/web/index.php?r=jguest/signin", params);
                Log.d("JSON***11 res", "response received");
                responseObject = new JSONObject(responseText);
                // Set before the token is read, so a response without a token string falls into
                // the catch, which resets the flag to false.
                loginSucceeded = true;
                token = responseObject.getString("token");
                Log.d("JSON***11 token", "token received");
            }
            else
            {
                Log.d("makeHttpRequest: ", "no internet in login BT");
                // Offline, the method returns noInternet without touching loginSucceeded.
                // onPostExecute ignores the returned string and simply skips the token update.
                return "noInternet";

            }
        }catch (Exception j){
            loginSucceeded = false;
            j.printStackTrace();
            Log.d("JSONException", "no json response");
        }
        return null;
    }


    @Override
    protected void onPostExecute(String s) {
        // The token update runs on the main thread, using the helper and user list created in
        // doInBackground.
        progressDialog.dismiss();
        if (loginSucceeded)
            userTableHelper.updateToken(users.get(0).getId(), token);

        super.onPostExecute(s);
    }

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
    }
}
