/*
 * Moves from the verification screen to MainActivity after a re-sign-up has wiped the account.
 * onPreExecute shows a progress dialog on VerificationActivity.verificationContext, so that
 * context must be set before execute. doInBackground starts MainActivity and reports done, or
 * error if the call throws. onPostExecute dismisses the dialog and, only on done, finishes the
 * verification activity so that it leaves the back stack.
 */
package com.example.ehiddenbrain_v03.background;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.example.ehiddenbrain_v03.activity.MainActivity;
import com.example.ehiddenbrain_v03.activity.VerificationActivity;
import com.example.ehiddenbrain_v03.database.UserTableHelper;

import java.util.HashMap;

public class ReSignUpToMainActivityBackgroundTask extends AsyncTask<Void,String,String> {

    UserTableHelper userTable;
    HashMap<String,String> requestParams=new HashMap<>();

    ProgressDialog progressDialog;

    public ReSignUpToMainActivityBackgroundTask() {

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Log.d("@@","in pre of Resignuptomain");
        progressDialog= ProgressDialog.show(VerificationActivity.verificationContext,"","Loading...Please wait...");

    }

    @Override
    protected String doInBackground(Void... voids) {
        Log.d("@@","in do in back of Resignuptomain");

        try{
            // A throw here returns error; the progress dialog is then dismissed and the
            // verification screen stays open.
            VerificationActivity.verificationContext.startActivity(new Intent(VerificationActivity.verificationContext,MainActivity.class));
            return "done";
        }catch (Exception e){
            e.printStackTrace();
            return "error";
        }

    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        Log.d("@@","in post of Resignuptomain");

        if(s.equalsIgnoreCase("done")) {

            if(progressDialog != null && progressDialog.isShowing()){
                progressDialog.dismiss();
            }

            // Finishing only after MainActivity has been started means back navigation cannot
            // return to the verification screen.
            VerificationActivity.getInstance().finish();

        }else if(s.equalsIgnoreCase("noInternet") || s.equalsIgnoreCase("error")){

            if(progressDialog!=null && progressDialog.isShowing()){
                progressDialog.dismiss();
            }
        }

    }

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
    }

    public ReSignUpToMainActivityBackgroundTask(UserTableHelper userTable) {
        this.userTable = userTable;
    }
}
