/*
 * Asks the server whether this device's Android ID is the one registered for the account and shuts
 * the app down when it is not. doInBackground posts the ID and maps a status of "exist" to done
 * and any other status to error. onPostExecute acts only on error: it stores a flag in prefs1,
 * then either exits at once or first shows a non-cancelable notice whose OK button exits.
 * PreHomeScreenActivity.prehomeScreenContext must be set before execute, because the dialog
 * builder is created from it.
 */
package com.example.ehiddenbrain_v03.background;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.example.ehiddenbrain_v03.activity.PreHomeScreenActivity;
import com.example.ehiddenbrain_v03.database.JSONParser;
import com.example.ehiddenbrain_v03.receiver.ConnectivityReceiver;
import com.example.ehiddenbrain_v03.utility.Utils;

import java.util.HashMap;

import org.json.JSONObject;

public class PreventDuplicateAndroidIdBackgroundTask extends AsyncTask<String,String,String> {

    JSONObject responseJson;
    String response="unknownStringEhb";
    HashMap<String,String> requestParams=new HashMap<>();

    AlertDialog.Builder dialogBuilder;
    AlertDialog alertDialog;
    /**
     * Chooses between exiting silently and showing the notice first; it is fixed by the
     * constructor.
     */
    boolean showDialog=false;

    public PreventDuplicateAndroidIdBackgroundTask(boolean showDialog) {
        this.showDialog = showDialog;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialogBuilder=new AlertDialog.Builder(PreHomeScreenActivity.prehomeScreenContext);
    }

    @Override
    protected String doInBackground(String... strings) {

        try{
            if(ConnectivityReceiver.isConnected()){

                // The device identifier from Utils is the only field sent.
                requestParams.put("android_id",Utils.getAndroidId());

                response=JSONParser.makeHttpRequest("http://app-backend.example/web/index.php?r=jflipgradprimary/verifyonlydevice",requestParams);
                responseJson=new JSONObject(response);
                Log.d("checkotp*****44",responseJson.toString());
                if(responseJson.getString("status").equalsIgnoreCase("exist")){
                    return "done";
                }else {
                    return "error";
                }

            }else {
                return "noInternet";
            }
        }catch (Exception e){

            e.printStackTrace();
            return "done";
        }

    }//do in back

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);

        if(s.equalsIgnoreCase("error")){
            // The existing1 flag is written to prefs1 on both the silent and the dialog path,
            // before the exit.
            PreHomeScreenActivity.prefs1.edit().putString("existing1","1").apply();
            if(showDialog==false){

                System.exit(0);
            }else if(showDialog==true){

                dialogBuilder.setTitle("Failure!!!");
                dialogBuilder.setMessage("You are logged in in another device.\nYou are not allowed to login here.\nContact us on +910000000000 for further queries." ).setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id)
                            {
                                System.exit(0);
                            }
                        });

                alertDialog=dialogBuilder.create();
                alertDialog.show();
            }
        }
    }

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
    }
}
