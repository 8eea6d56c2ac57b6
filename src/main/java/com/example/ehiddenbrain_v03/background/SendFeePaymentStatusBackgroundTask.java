/*
 * Reports the outcome of a fee payment to the server and then closes the payment screens. The
 * constructor captures the outcome and the payment details. onPreExecute creates a progress dialog
 * and a user table helper from the given context. doInBackground sends the first stored user's
 * contact details together with the fee fields and returns "done", "noInternet" or "error".
 * onPostExecute always dismisses the progress dialog. On "done" it silently finishes the fee
 * payment activity and the static bills activity; any other result shows a dialog whose OK button
 * finishes the fee payment activity.
 */
package com.example.ehiddenbrain_v03.background;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.example.ehiddenbrain_v03.activity.DisplayBillsActivity;
import com.example.ehiddenbrain_v03.activity.FeePaymentActivity;
import com.example.ehiddenbrain_v03.database.JSONParser;
import com.example.ehiddenbrain_v03.database.UserTableHelper;
import com.example.ehiddenbrain_v03.pojo.User;
import com.example.ehiddenbrain_v03.receiver.ConnectivityReceiver;

import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class SendFeePaymentStatusBackgroundTask extends AsyncTask<String, String, String> {


    ProgressDialog progressDialog;
    AlertDialog dialog;
    AlertDialog.Builder dialogBuilder;
    UserTableHelper userTable;
    /**
     * Chooses between the "Success" and "Failure" status strings sent to the server.
     */
    Boolean success;

    Context context;
    String purpose, feeId, paymentId, amount;

    public SendFeePaymentStatusBackgroundTask(Context context, Boolean success, String purpose, String feeId, String txnId, String paymentIdl, String amount) {
        this.context = context;
        this.success = success;
        this.purpose = purpose;
        this.feeId = feeId;
        this.paymentId = paymentIdl;
        this.amount = amount;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = ProgressDialog.show(context, "", "Loading...Please wait...");
        userTable = new UserTableHelper(context);
        dialogBuilder = new AlertDialog.Builder(context);
    }

    @Override
    protected String doInBackground(String... strings) {
        // The connectivity check happens before the try, so "noInternet" is decided without
        // touching the database.
        String res = "error";
        if (ConnectivityReceiver.isConnected()) {
            try {

                // get(0) below throws on an empty table, and the catch turns that into "error".
                List<User> user = userTable.getAllUsers();

                String uId = "" + user.get(0).getId();

                HashMap<String, String> params = new HashMap<>();
                params.put("id", feeId);

                params.put("phone", user.get(0).getMobile_no());
                params.put("email", user.get(0).getEmail_id());
                params.put("buyer_name", user.get(0).getFirst_name());

                // String concatenation turns a null amount into the text "null" rather than
                // failing.
                params.put("amount", amount + "");
                // Both timestamps use the default-locale date-time format, and each formats its
                // own new Date().
                params.put("created_at", DateFormat.getDateTimeInstance().format(new Date()));
                params.put("modified_at", DateFormat.getDateTimeInstance().format(new Date()));
                params.put("purpose", purpose);
                params.put("payment_id", paymentId);
                if (success) {
                    params.put("status", "Success");
                } else {
                    params.put("status", "Failure");
                }

                params.put("currency", "INR");

                String response = JSONParser.makeHttpRequest("https://learning-portal.example/web/index.php?r=jflipgradfee/createfpay", params);
                Log.d("www res", response);
                // The reply is only parsed. A non-JSON reply throws and gives "error", but the
                // contents are never checked, so any JSON reply counts as "done".
                JSONObject jsonObject = new JSONObject(response);

                res = "done";
            } catch (Exception e) {
                Log.d("www", "error " + e);
                res = "error";
            }
        } else {

            res = "noInternet";
        }
        return res;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        try {
            // Any exception from dismissing the progress dialog is ignored, so the result handling
            // below still runs.
            progressDialog.dismiss();
        } catch (Exception ex) {
        }

        // On success no message is shown; both the fee payment screen and the bills screen are
        // closed if they exist.
        if (s.equalsIgnoreCase("done")) {
            if (FeePaymentActivity.getInstance() != null)
                FeePaymentActivity.getInstance().finish();
            Activity displayBillsActivity = DisplayBillsActivity.displayBillsActivity;
            if (displayBillsActivity != null)
                displayBillsActivity.finish();
        } else {
            if (s.equalsIgnoreCase("noInternet")) {
                dialogBuilder.setTitle("Oops !!!");
                dialogBuilder.setMessage("Kindly check your Internet connection.")
                        .setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                if (FeePaymentActivity.getInstance() != null)
                                    FeePaymentActivity.getInstance().finish();
                            }
                        });
                dialog = dialogBuilder.create();
                dialog.show();
            } else {
                dialogBuilder.setTitle("Oops !!!");
                dialogBuilder.setMessage("Something went wrong...")
                        .setCancelable(true)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                if (FeePaymentActivity.getInstance() != null)
                                    FeePaymentActivity.getInstance().finish();
                            }
                        });
                dialog = dialogBuilder.create();
                dialog.show();
            }
        }

    }
}
