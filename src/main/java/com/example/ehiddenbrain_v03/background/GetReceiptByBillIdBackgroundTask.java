/*
 * Fetches the fee receipt for one bill id. When the server returns a "data" object, its fields are
 * copied into the static DisplayFeeReceiptActivity.receipt before that activity starts.
 * onPreExecute shows a progress dialog and prepares the alert builder. doInBackground runs the
 * request and parsing off the main thread and returns "done", "0", "error" or "noInternet".
 * onPostExecute dismisses the dialog and either opens the receipt screen or shows the matching
 * alert. The receipt is shared state handed from this task to the activity.
 */
package com.example.ehiddenbrain_v03.background;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.example.ehiddenbrain_v03.activity.DisplayFeeReceiptActivity;
import com.example.ehiddenbrain_v03.database.JSONParser;
import com.example.ehiddenbrain_v03.database.UserTableHelper;
import com.example.ehiddenbrain_v03.pojo.Receipt;
import com.example.ehiddenbrain_v03.receiver.ConnectivityReceiver;

import java.util.HashMap;

import org.json.JSONObject;

public class GetReceiptByBillIdBackgroundTask extends AsyncTask<String,String,String> {
    Context context;
    String billId;
    AlertDialog alertDialog;
    ProgressDialog progressDialog;
    AlertDialog.Builder alertBuilder;

    public GetReceiptByBillIdBackgroundTask(Context context,String billId){
        this.context = context;
        this.billId = billId;
    }

    /**
     * Replaces the shared receipt with a new one first, so fields from an earlier bill never carry
     * over. Keys are read in order. A missing key, or a non-integer value in an integer field,
     * stops the filling and leaves the rest at their defaults. That failure is only logged, so the
     * caller still returns "done".
     */
    private void populateReceipt(JSONObject data){
        DisplayFeeReceiptActivity.receipt = new Receipt();
        try{
            DisplayFeeReceiptActivity.receipt.setReceipt_url(data.getString("receipt_url"));
            DisplayFeeReceiptActivity.receipt.setReceipt_no(data.getString("receipt_no"));
            DisplayFeeReceiptActivity.receipt.setPayment_id(data.getInt("payment_id"));
            DisplayFeeReceiptActivity.receipt.setPaid_amount(data.getInt("paid_amount"));
            DisplayFeeReceiptActivity.receipt.setAmount_due(data.getInt("amount_due"));
            DisplayFeeReceiptActivity.receipt.setPay_date(data.getString("pay_date"));
            DisplayFeeReceiptActivity.receipt.setCreated_datetime(data.getString("created_datetime"));
            DisplayFeeReceiptActivity.receipt.setUpdated_datetime(data.getString("updated_datetime"));
            DisplayFeeReceiptActivity.receipt.setUpdated_by(data.getString("updated_by"));
            DisplayFeeReceiptActivity.receipt.setCreated_by(data.getString("created_by"));
            DisplayFeeReceiptActivity.receipt.setBill_id(data.getInt("bill_id"));
        }catch(Exception e){
            Log.d("www","error "+e);
        }
    }
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = ProgressDialog.show(context, "", "Loading...Please wait...");
        new UserTableHelper(context);
        alertBuilder = new AlertDialog.Builder(context);
    }

    @Override
    protected String doInBackground(String... Strings) {
        if(ConnectivityReceiver.isConnected()) {
            try{
                HashMap<String,String> params = new HashMap<>();
                // The bill id is sent as given, with no check for null or empty text.
                params.put("bill_id",billId);

                String jsonData = JSONParser.makeHttpRequest("https://portal.example/web/index.php?r=jflipgradbill/getreceipt",params);
                Log.d("www res",jsonData);

                JSONObject responseObject = new JSONObject(jsonData);
                // Throws if the response has no "data" object, and the catch below turns that into
                // "error".
                responseObject = responseObject.getJSONObject("data");

                //if the desired data is available
                if(responseObject!=null) {
                    populateReceipt(responseObject);
                    return "done";
                }else {
                    return "0";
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

        // "0" gets its own message, while "error" and any other word share the generic one.
        if(string.equalsIgnoreCase("done")){
            context.startActivity(new Intent(context, DisplayFeeReceiptActivity.class));
        }else if(string.equalsIgnoreCase("0")){
            alertBuilder.setTitle("Oops !!!");
            alertBuilder.setMessage("No Receipt for you...")
                    .setCancelable(true)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
            alertDialog=alertBuilder.create();
            alertDialog.show();
        }else if(string.equalsIgnoreCase("noInternet")){
            alertBuilder.setTitle("Oops !!!");
            // Not cancelable, so back press does not close it; only OK does.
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
