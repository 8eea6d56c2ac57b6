/*
 * Checks whether the installed app is older than the version the server requires, and if so shows
 * a non-cancelable dialog that links to the store listing. doInBackground fetches the server's
 * "ver_code" and compares it with the installed versionCode. It returns "updateReqd",
 * "updateNotReqd", "noInternet" or "error", and onPostExecute acts only on "updateReqd". The
 * context sits in a static field set by the constructor and is read in every phase.
 */
package com.example.ehiddenbrain_v03.background;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.example.ehiddenbrain_v03.database.JSONParser;
import com.example.ehiddenbrain_v03.receiver.ConnectivityReceiver;

import java.util.HashMap;

import org.json.JSONObject;

public class MainActBackgroundTask extends AsyncTask<String, String, String> {

    public static Context contextForPreExecute;
    AlertDialog.Builder dialogBuilder;
    AlertDialog dialog;
    ProgressDialog progressDialog;
    JSONParser jsonParser;
    JSONObject jsonResponse;

    String response = "unknownStringEhb";

    public MainActBackgroundTask(Context context) {
        contextForPreExecute = context;

    }

    /**
     * Reads versionCode for the app's own package and returns 0 if the package cannot be found.
     */
    public static int getAppVersionCode(Context context) {
        int versionCode = 0;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            Log.d("MainAct.getAppVersion", "Could_not_get_package_name");
        }
        Log.d("%%%version",""+versionCode);
        return versionCode;
    }
    @Override
    protected void onPreExecute() {
        dialogBuilder = new AlertDialog.Builder(contextForPreExecute);

        Log.d("%%%main bt","pre: ");

        super.onPreExecute();

    }

    @Override
    protected String doInBackground(String... strings) {
        try {
            Log.d("%%%main bt" , "doInBackground: ");
            if (ConnectivityReceiver.isConnected()) {


                HashMap<String, String> params = new HashMap<>();
                jsonParser = new JSONParser();

                // Sends an empty parameter map, so the request carries no user data.
                response = jsonParser.makeHttpRequest("http://www.portal.example/web/index.php?r=student/vcontrolinfo", params);
                jsonResponse = new JSONObject(response);
                // A missing or non-numeric "ver_code" throws, and the task returns "error".
                Integer serverCode = Integer.parseInt(jsonResponse.getString("ver_code"));
                Integer appCode = getAppVersionCode(contextForPreExecute);
                Log.d("%%%servercode",""+serverCode);
                Log.d("%%%appcode",""+appCode);
                // An appCode of 0 means the installed version could not be read, and access is
                // then allowed.
                if (appCode != 0 && serverCode != null)
                {
                    // Only strictly older builds are blocked. For example, app 41 against server
                    // 42 gives "updateReqd", and 42 against 42 gives "updateNotReqd".
                    if ((appCode < serverCode )) { //user app not updated no access to app
                        Log.d("MainAct.isAppUpdateMand", "Yes,Do not allow access to App");
                        return "updateReqd";
                    } else {
                        return "updateNotReqd";
                    }

                } else {
                    return "updateNotReqd";
                }

            }
            // Reached only when there is no connection.
            return "noInternet";
        }

        catch (Exception e) {
            e.printStackTrace();
            Log.d("JSONException", "no json response");
            return "error";
        }
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        Log.d("%%%main bt","post: ");
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }


        if (result.equalsIgnoreCase("updateReqd")) {
            dialogBuilder.setTitle("Update Required !!!");
            // setCancelable(false) stops the back key and outside taps from dismissing the dialog;
            // the only button opens the store page.
            dialogBuilder.setMessage("Go to the play store and update the app or click on the below button.").setCancelable(false).setPositiveButton("Update Now",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // FLAG_ACTIVITY_NEW_TASK is required because the activity is started
                            // from the application context rather than an activity.
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.ehiddenbrain.prod"));
                            //set intent flag to start new activity
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            contextForPreExecute.getApplicationContext().startActivity(intent);
                            Log.d("MainAct.isAppUpdateMand", "Yes,Do not allow access to App");

                        }
                    });
            dialog = dialogBuilder.create();
            dialog.show();
        }

        else if (result.equalsIgnoreCase("error") || result.equalsIgnoreCase("noInternet")) {

        }

        else if (result.equalsIgnoreCase("updateNotReqd")) {

        }

    }

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
    }
}
