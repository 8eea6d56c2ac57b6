/*
 * Looks up the video meeting settings for one meeting id and copies them into the shared static
 * LiveLectureAdapter.liveLecture. It then starts ZoomInitializationActivity, so the values are in
 * place before that activity starts. The progress dialog from onPreExecute stays up while
 * doInBackground runs the request. onPostExecute dismisses it and, from the returned word ("done",
 * "not", "noInternet" or anything else), picks the next screen or one of three alerts.
 */
package com.example.ehiddenbrain_v03.background;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.example.ehiddenbrain_v03.activity.ZoomInitializationActivity;
import com.example.ehiddenbrain_v03.adapter.LiveLectureAdapter;
import com.example.ehiddenbrain_v03.database.JSONParser;
import com.example.ehiddenbrain_v03.receiver.ConnectivityReceiver;

import java.util.HashMap;

import org.json.JSONObject;

//background task written to get zoom details from server and then opens zoom meeting
public class GetLiveLectureByCodeBackgroundTask extends AsyncTask<String,String,String> {
    Context context;
    JSONObject response;
    String meetingId;
    AlertDialog alertDialog;
    ProgressDialog progressDialog;
    AlertDialog.Builder alertBuilder;

    public GetLiveLectureByCodeBackgroundTask(Context context, String meetingId) {
        this.context = context;
        this.meetingId = meetingId;
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = ProgressDialog.show(context, "", "Loading...Please wait...");
        alertBuilder = new AlertDialog.Builder(context);
    }

    @Override
    protected String doInBackground(String... Strings) {

        // The check runs on the worker thread. When offline, no request is made and "noInternet"
        // is returned.
        if(ConnectivityReceiver.isConnected()) {

            try {
                HashMap<String, String> params = new HashMap<>();
                params.put("meeting_id", meetingId);

                // The meeting id is sent as "meeting_id" exactly as given to the constructor.
                String jsonString = JSONParser.makeHttpRequest("https://portal.example/web/index.php?r=jflipgradconf/getzconfbymeetingid", params);
                response = new JSONObject(jsonString);

                //check response status and proceed
                if (response.getString("status").equalsIgnoreCase("1")) {
                    // Writes into a static object that must already exist; a null there is caught
                    // below and reported as "error". A missing key also stops the copying
                    // part-way, after the earlier values are already set.
                    LiveLectureAdapter.liveLecture.setZak(response.getString("zoom_access_token"));
                    LiveLectureAdapter.liveLecture.setSdkKey(response.getString("sdk_key"));
                    LiveLectureAdapter.liveLecture.setSdkSecret(response.getString("sdk_secret"));
                    return "done";
                }else {
                    //no data

                    return "not";
                }
            }catch(Exception e){
                Log.d("www","error "+e);
                return "error";
            }



        }

        return "noInternet";
    }

    @Override
    protected void onPostExecute(String string) {
        super.onPostExecute(string);
        progressDialog.dismiss();
        // The activity starts only after all three values were set, since any failure returns
        // before "done".
        if(string.equalsIgnoreCase("done")){
            context.startActivity(new Intent(context, ZoomInitializationActivity.class));
        }else if(string.equalsIgnoreCase("not")){
            alertBuilder.setTitle("Oops !!!");
            // Cancelable, unlike the offline alert below, which can only be closed with OK.
            alertBuilder.setMessage("Lecture is not started.")
                    .setCancelable(true)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
            alertDialog=alertBuilder.create();
            alertDialog.show();
        }else if(string.equalsIgnoreCase("noInternet")){
            alertBuilder.setTitle("Oops !!!");
            alertBuilder.setMessage("Kindly check your Internet connection.")
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
            alertDialog=alertBuilder.create();
            alertDialog.show();
        }else{
            alertBuilder.setTitle("Oops !!!");
            alertBuilder.setMessage("Something went wrong...")
                    .setCancelable(true)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
            alertDialog=alertBuilder.create();
            alertDialog.show();
        }

    }

}
