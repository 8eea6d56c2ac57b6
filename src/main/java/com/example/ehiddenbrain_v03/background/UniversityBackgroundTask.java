/*
 * Sends the student's chosen university, college and department to the server; on success it
 * writes them to the local user row and chains UniDataBackgroundTask to refresh the dependent
 * data. onPreExecute creates the progress dialog and alert builder on the pre-home screen.
 * doInBackground returns "done", "error" or "noInternet". onPostExecute dismisses the dialog and
 * either starts the follow-up task or shows an alert. The users list loaded in doInBackground is
 * reused in onPostExecute, so that list must be filled before the follow-up task starts.
 */
package com.example.ehiddenbrain_v03.background;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.example.ehiddenbrain_v03.activity.PreHomeScreenActivity;
import com.example.ehiddenbrain_v03.database.JSONParser;
import com.example.ehiddenbrain_v03.database.UserTableHelper;
import com.example.ehiddenbrain_v03.pojo.User;
import com.example.ehiddenbrain_v03.receiver.ConnectivityReceiver;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UniversityBackgroundTask extends AsyncTask<User, Void, String> {

    UserTableHelper userTableHelper;
    ProgressDialog progressDialog;
    AlertDialog.Builder alertBuilder;
    AlertDialog alertDialog;
    List<User> users;
    JSONParser parser;
    JSONObject response;
    String responseText = "unknownStringEhb";
    /**
     * Defaults to 0, which is also the server's failure code, so a response that fails to parse is
     * treated as an error.
     */
    int resultCode;
    /**
     * Static, so the value read during the last run stays visible to other classes; it is -1 until
     * doInBackground has run while connected.
     */
    public static int uniDeptSpecificUnivYearSemId = -1;


    @Override
    protected void onPreExecute() {
        progressDialog = ProgressDialog.show(PreHomeScreenActivity.prehomeScreenContext, "", "Logging...Please wait...");
        alertBuilder = new AlertDialog.Builder(PreHomeScreenActivity.prehomeScreenContext);
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(User... param) {

        userTableHelper = new UserTableHelper(PreHomeScreenActivity.prehomeScreenContext);
        // The first stored user is taken as the current one, so an empty table makes get(0) throw.
        users = userTableHelper.getAllUsers();
        if (ConnectivityReceiver.isConnected()) {
            HashMap<String, String> requestParams = new HashMap<>();
            Log.d("doInBackground: unniBT", users.get(0).getId()+ "") ;
            Log.d("doInBackground: unniBT", users.get(0).getUser_role_id()+ "") ;

            requestParams.put("user_id", users.get(0).getId() + "");
            // The semester id sent to the server, and later saved on the user row, comes from the
            // local table, not from the User passed to execute.
            uniDeptSpecificUnivYearSemId = new UserTableHelper(PreHomeScreenActivity.prehomeScreenContext).getUniDeptSpecificId();
            requestParams.put("univ_year_sem_id", uniDeptSpecificUnivYearSemId + "");
            requestParams.put("univ", param[0].getUniversity_name());
            requestParams.put("dept", param[0].getDepartment_name());
            requestParams.put("colg", param[0].getCollege_name());
            Log.d("doInBackground: unniBT ", "1") ;
            Log.d("doInBackground: unniBT ", param[0].getUniversity_name()) ;
            Log.d("doInBackground: unniBT ", param[0].getCollege_name()) ;
            Log.d("doInBackground: unniBT ", param[0].getDepartment_name()) ;
            parser = new JSONParser();
            Log.d("doInBackground: unniBT ", "2") ;
            responseText = parser.makeHttpRequest("http://www.learning-portal.example/web/index.php?r=jguest/createupdatedstudent", requestParams);
            Log.d("doInBackground: res", responseText);
            try {
                response = new JSONObject(responseText);
                resultCode = response.getInt("result");
                Log.d("doInBackground: result", resultCode+"");

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Also reached when parsing threw, because resultCode then keeps its default of 0.
            if (resultCode == 0) {
                return "error";
            }
            Log.d("doInBackground: unniBT ", "3") ;
            // The passed User carries only the new names, so the stored user's id and the local
            // semester id are copied onto it before it overwrites the row.
            param[0].setId(users.get(0).getId());
            param[0].setUniv_year_sem_id(String.valueOf(uniDeptSpecificUnivYearSemId));
            userTableHelper.updateUniDetails(param[0]);
            return "done";
        }
        return "noInternet";
    }

    @Override
    protected void onPostExecute(String result) {

        // Identity comparison matches here because doInBackground returns these same string
        // literals, which Java interns.
        if (result == "done") {
            progressDialog.dismiss();
            Log.d("onPostExecute: ", "success");

            UniDataBackgroundTask udbt = new UniDataBackgroundTask();
            // The follow-up task gets the user object read before the update;
            // UniDataBackgroundTask reads only its id.
            udbt.execute(users.get(0));
        } else if (result == "noInternet") {
            progressDialog.dismiss();
            alertBuilder.setTitle("Oops!!!");
            // The OK button has no action of its own; since the dialog is not cancelable, tapping
            // that button is the only way it closes.
            alertBuilder.setMessage("Please check your INTERNET connection...")
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Nothing to do; the button only closes the dialog
                        }
                    });
            //Create and show Dialog
            alertDialog = alertBuilder.create();
            alertDialog.show();
        } else if (result == "error") {
            progressDialog.dismiss();
            alertBuilder.setTitle("Something went wrong!!!");
            alertBuilder.setMessage("There are issues in updating your university. Please try again or contact admin for help.....")
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Nothing to do; the button only closes the dialog
                        }
                    });
            //Create and show Dialog
            alertDialog = alertBuilder.create();
            alertDialog.show();
        }
        super.onPostExecute(result);
    }
}
