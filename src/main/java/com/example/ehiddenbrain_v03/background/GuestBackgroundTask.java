/*
 * Registers a guest by mobile number, writes the returned "uid" into the GuestUser passed in, and
 * on success shows a confirmation dialog whose OK button opens HomeScreenActivity. Every dialog
 * and the activity start use a context kept in a static field set by the constructor, which all
 * instances share. doInBackground reports success through the success field. onPostExecute checks
 * that field first, then compares the returned word with "noInternet" or "jsonError".
 */
package com.example.ehiddenbrain_v03.background;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.example.ehiddenbrain_v03.activity.HomeScreenActivity;
import com.example.ehiddenbrain_v03.activity.MainActivity;
import com.example.ehiddenbrain_v03.database.JSONParser;
import com.example.ehiddenbrain_v03.pojo.GuestUser;
import com.example.ehiddenbrain_v03.receiver.ConnectivityReceiver;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GuestBackgroundTask extends AsyncTask<GuestUser,String, String> {

    /**
     * Static, so each new instance overwrites it. An older task still running then shows its
     * dialogs on the newest instance's context.
     */
    public static Context contextForPreExecute;
    JSONObject response;

    JSONParser jsonParser;
    String responseBody = "unknownStringEhb";
    private boolean success = false;

    AlertDialog alertDialog;
    ProgressDialog progressDialog;
    AlertDialog.Builder alertBuilder;

    public GuestBackgroundTask(){
        // The no-argument form takes the static MainActivity.context.
        contextForPreExecute = MainActivity.context;;
    }

    public GuestBackgroundTask(Context context){
        contextForPreExecute = context;
    }


    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected void onPreExecute() {
        // Shown before super.onPreExecute. It is dismissed in whichever branch of onPostExecute
        // matches.
        progressDialog = ProgressDialog.show(contextForPreExecute, "", "Logging...Please wait...");
        alertBuilder = new AlertDialog.Builder(contextForPreExecute);
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(GuestUser... guestUsers) {

        HashMap<String, String> params = new HashMap<>();
        params.put("mobile_no", guestUsers[0].getMobileNumber());
        try{
            if(ConnectivityReceiver.isConnected()){
                Log.d("JSON","nttttt");
                jsonParser = new JSONParser();

                responseBody = JSONParser.makeHttpRequest("https://www.portal.example/web/index.php?r=jguest/createguest", params);

                response = new JSONObject(responseBody);
                // Set before the uid is read. If "uid" is missing, the JSONException handler sets
                // it back to false and returns "jsonError".
                success = true;

                // Updates the caller's GuestUser in place, so the caller holds the new id once the
                // task has run.
                guestUsers[0].setUserId(Integer.parseInt(response.getString("uid")));
                Log.d("jjjjjjjjj", response.getString("uid"));

            }else {
                return "noInternet";
            }
        }catch(JSONException e){

            success = false;
            Log.d("JSONException", "no json response");
            return "jsonError";
        }
        // Returns null on success. The offline and JSON error paths return a value.
        return null;
    }

    @Override
    protected void onPostExecute(String response) {
        if (success) {
            progressDialog.dismiss();
            alertBuilder.setTitle("Congratulations!!!");
            alertBuilder.setMessage("Logged in successfully." +
                    " Click OK to continue...")
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Runs only when the user presses OK, using the shared static context.
                            contextForPreExecute.startActivity(new Intent(contextForPreExecute, HomeScreenActivity.class));

                        }
                    });
            alertDialog=alertBuilder.create();
            alertDialog.show();
            // Cleared once the success dialog is shown, so the flag does not stay true on this
            // instance.
            success = false;
        }

        // == compares references. It matches because doInBackground returns these same string
        // literals, which Java interns, so the same object arrives here.
        if(response=="noInternet") {
            progressDialog.dismiss();
            alertBuilder.setTitle("Oops!!!");
            alertBuilder.setMessage("Please check your INTERNET connection...")
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
            alertDialog=alertBuilder.create();
            alertDialog.show();
        }

        if(response=="jsonError") {
            progressDialog.dismiss();
            alertBuilder.setTitle("Oops!!!");
            alertBuilder.setMessage("Something went wrong. Please try again...")
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
            alertDialog=alertBuilder.create();
            alertDialog.show();
        }

        super.onPostExecute(response);

    }

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
    }

}
