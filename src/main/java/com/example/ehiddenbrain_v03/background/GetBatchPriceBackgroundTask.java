/*
 * Asks the server for the price of one batch for the first locally stored user, stores it in the
 * static batchAmount, and opens PrePaymentActivity when that succeeds. onPreExecute shows a
 * progress dialog and builds the alert builder and the user helper. doInBackground runs the
 * request off the main thread and returns a status word. onPostExecute closes the progress dialog
 * and, based on that word, either starts the activity or shows an alert.
 */
package com.example.ehiddenbrain_v03.background;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.example.ehiddenbrain_v03.activity.PrePaymentActivity;
import com.example.ehiddenbrain_v03.database.JSONParser;
import com.example.ehiddenbrain_v03.database.UserTableHelper;
import com.example.ehiddenbrain_v03.receiver.ConnectivityReceiver;

import java.util.HashMap;

import org.json.JSONObject;

public class GetBatchPriceBackgroundTask extends AsyncTask<String,String,String> {

    Context context;
    JSONObject response;
    String batchId;
    /**
     * Shared by every instance and read as the current price. It keeps 100 until a request
     * succeeds, and keeps its last value after a failed one.
     */
    public static int batchAmount=100;
    AlertDialog alertDialog;
    ProgressDialog progressDialog;
    AlertDialog.Builder alertBuilder;
    UserTableHelper userTableHelper;

    public GetBatchPriceBackgroundTask(Context context,int batchId){
        this.context = context;
        // Concatenating with "" turns the int id into the text sent as "batch_id", so 42 becomes
        // "42".
        this.batchId = ""+batchId;
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = ProgressDialog.show(context, "", "Validating...Please wait...");
        alertBuilder = new AlertDialog.Builder(context);
        // Must run before doInBackground, which reads the first stored user through this helper.
        userTableHelper = new UserTableHelper(context);
    }

    @Override
    protected String doInBackground(String... Strings) {

        if(ConnectivityReceiver.isConnected()) {

            try {
                HashMap<String, String> params = new HashMap<>();
                params.put("batch_id", batchId);
                // Needs at least one stored user. An empty table throws here, and the catch below
                // turns that into "error".
                params.put("user_id", ""+userTableHelper.getAllUsers().get(0).getId());

                Log.d("wwww", ""+batchId+" "+userTableHelper.getAllUsers().get(0).getId());

                String jsonString = JSONParser.makeHttpRequest("https://portal.example/web/index.php?r=jflipgradsecondary/getbatchamount", params);
                Log.d("www res",jsonString);
                response = new JSONObject(jsonString);

                //check response status and proceed
                if (response.getString("status").equalsIgnoreCase("success")) {
                    // The amount is read as a double and truncated toward zero, so a "data" of
                    // 149.99 stores 149.
                    batchAmount = (int)response.getDouble("data");

                    return "done";
                }else {
                    //no data
                    return "failure";
                }
            }catch(Exception e){
                Log.d("www","error "+e);
                e.printStackTrace();
                return "error";
            }

        }

        return "noInternet";
    }

    @Override
    protected void onPostExecute(String string) {
        super.onPostExecute(string);
        progressDialog.dismiss();
        // "failure" and "error" both fall through to the last branch and show the same generic
        // message.
        if(string.equalsIgnoreCase("done")){
            context.startActivity(new Intent(context, PrePaymentActivity.class));
        }else if(string.equalsIgnoreCase("noInternet")){
            alertBuilder.setTitle("Oops !!!");
            // Not cancelable, so back press does not close it. Only OK does, and its empty
            // listener relies on the dialog closing itself when a button is pressed.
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
