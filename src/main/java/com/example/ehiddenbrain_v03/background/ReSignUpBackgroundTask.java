/*
 * Deletes the user's server-side record so the account can sign up again, then clears the local
 * tables. The int passed to execute is the user id. mode chooses the caller: 1 runs from
 * MainActivity, 3 from VerificationActivity and afterwards chains
 * ReSignUpToMainActivityBackgroundTask, and 2 sends nothing. onPreExecute creates table helpers,
 * the progress dialog and the dialog builder only for modes 1 and 3. onPostExecute null-checks
 * those objects before using them, except in the noUser branch.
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
import com.example.ehiddenbrain_v03.database.AppUpdatesTableHelper;
import com.example.ehiddenbrain_v03.database.JSONParser;
import com.example.ehiddenbrain_v03.database.PaymentTableHelper;
import com.example.ehiddenbrain_v03.database.UserTableHelper;
import com.example.ehiddenbrain_v03.database.VideoTableHelper;
import com.example.ehiddenbrain_v03.pojo.Verification;
import com.example.ehiddenbrain_v03.receiver.ConnectivityReceiver;

import java.util.HashMap;

import org.json.JSONObject;

public class ReSignUpBackgroundTask extends AsyncTask<Integer,String,String> {

    JSONObject responseJson;
    String response="unknownStringEhb";
    /**
     * Stays -1 unless the server reports success; it becomes the id used for the local deletions.
     */
    int deletedUserId=-1;
    HashMap<String,String> requestParams=new HashMap<>();

    ProgressDialog progressDialog;
    AlertDialog.Builder dialogBuilder;
    AlertDialog alertDialog;

    int mode=0; //1=main, 2=historic user, 3=verification
    UserTableHelper userTable;
    VideoTableHelper videoTable;
    PaymentTableHelper paymentTable;
    AppUpdatesTableHelper appUpdatesTable;


    public ReSignUpBackgroundTask(int mode) {

        this.mode = mode;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Log.d("@@","in pre of Resignupback");
        new Verification();

        // Mode 1 does not create appUpdatesTable, so app-update rows are cleared only in mode 3.
        if(mode==1){
            userTable=new UserTableHelper(MainActivity.context);
            videoTable=new VideoTableHelper(MainActivity.context);
            paymentTable=new PaymentTableHelper(MainActivity.context);
            progressDialog= ProgressDialog.show(MainActivity.context,"","Loading...Please wait...");
            dialogBuilder=new AlertDialog.Builder(MainActivity.context);

        }else if(mode==2){
            // nothing to prepare for this mode
        }else if(mode==3){
            userTable=new UserTableHelper(VerificationActivity.verificationContext);
            videoTable=new VideoTableHelper(VerificationActivity.verificationContext);
            paymentTable=new PaymentTableHelper(VerificationActivity.verificationContext);
            progressDialog= ProgressDialog.show(VerificationActivity.verificationContext,"","Loading...Please wait...");
            dialogBuilder=new AlertDialog.Builder(VerificationActivity.verificationContext);
            // In mode 3 this helper is built with MainActivity.context, so that static context
            // must also be set.
            appUpdatesTable=new AppUpdatesTableHelper(MainActivity.context);
        }
    }

    @Override
    protected String doInBackground(Integer... integers) {
        Log.d("@@","in do in back of Resignupback");

        try{
            // Connectivity is checked before the mode, so mode 2 without a connection returns
            // noInternet instead of historicUser.
            if(ConnectivityReceiver.isConnected()){

                if(mode==2) {
                    return "historicUser";
                }else if(mode==1 || mode==3) {
                    Log.d("VerNewRR*****223334444", integers[0].toString());
                    // Modes 1 and 3 need a user id as the first argument; calling execute with
                    // none throws here and the task returns error.
                    requestParams.put("userId", integers[0].toString());

                    response = JSONParser.makeHttpRequest("http://www.app-backend.example/web/index.php?r=student/removestudentrecordsignup", requestParams);
                    Log.d("VerNewRR res", response);
                    responseJson = new JSONObject(response);
                    Log.d("json1212***", responseJson.toString());
                    // Only a status of "success" counts; any other value, or a missing key, gives
                    // error.
                    if (responseJson.getString("status").equalsIgnoreCase("success")) {
                        deletedUserId = integers[0];
                        Log.d("rsb", "done");
                        return "done";
                    } else {
                        Log.d("rsb", "error");
                        return "error";
                    }
                }else {
                    Log.d("rsb","noUser");
                    return "noUser";
                }

            }else {
                Log.d("rsb","noInternet");
                return "noInternet";
            }
        }catch (Exception e){
            e.printStackTrace();
            Log.d("rsb","error 1");
            return "error";
        }

    }//do in back

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        Log.d("@@","in post of Resignupback");

        if(s.equalsIgnoreCase("done") ){

            if(mode==1 || mode==3) {

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // The local data is removed on the UI thread only after the server has confirmed:
                // first the user row by id, then all payments, the app updates for that id, and
                // all videos.
                if (userTable != null) {
                    userTable.deleteUser(deletedUserId);
                }
                if (paymentTable != null) {
                    paymentTable.deleteAllPayments();
                }
                if (appUpdatesTable != null) {
                    appUpdatesTable.deleteAppUpdates(deletedUserId);
                }
                if (videoTable != null) {
                    videoTable.deleteAllVideos();
                }

                // Mode 3 then hands over to a task that opens MainActivity and closes the
                // verification screen.
                if(mode==3){
                    ReSignUpToMainActivityBackgroundTask reSignUpToMainActivityBackgroundTask=
                            new ReSignUpToMainActivityBackgroundTask();
                    reSignUpToMainActivityBackgroundTask.execute();

                }

                // The toast always uses MainActivity.context, in mode 3 as well.
                Toast.makeText(MainActivity.context, "Account Deleted...Signup again to continue.", Toast.LENGTH_SHORT).show();
                }

        }else if(s.equalsIgnoreCase("noInternet") || s.equalsIgnoreCase("error")){

            if(progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Mode 2 has no builder, so a noInternet result there ends quietly. For example, mode
            // 2 with no connection gives noInternet, the progress dialog is null, and the method
            // returns at this point.
            if(dialogBuilder == null) {
                return;
            }

            dialogBuilder.setTitle("Failure!!!");
            dialogBuilder.setMessage("No Internet or Technical Error...Please try again..." ).setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id)
                        {

                        }
                    });

            alertDialog=dialogBuilder.create();
            alertDialog.show();

        }else if(s.equalsIgnoreCase("noUser")){

            if(progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            dialogBuilder.setTitle("Failure!!!");
            dialogBuilder.setMessage("If possible uninstall the app...Then re-install...Then try to LOG-IN..." ).setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id)
                        {

                        }
                    });

            alertDialog=dialogBuilder.create();
            alertDialog.show();

        }else if(s.equalsIgnoreCase("historicUser")) {
            // nothing to do for a historic user
        }

    }

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
    }
}
