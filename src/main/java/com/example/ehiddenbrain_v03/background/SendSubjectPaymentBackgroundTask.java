/*
 * Reports the result of a subject payment to the server, stores confirmed successful payments
 * locally, then refreshes the subject lists and closes the payment screens. The constructor
 * captures the gateway identifiers, the amount and the success flag. doInBackground builds a
 * Payment from the first local user and the subject being bought, picked by static state in
 * FeaturedCardAdapter or SubjectsAdapterNew, and posts it. On a server "success" a successful
 * payment is inserted with the server's fields. onPostExecute refreshes adapters, finishes
 * FeePaymentActivity and PrePaymentActivity, and shows an alert. The static state it reads must be
 * set before execute().
 */
package com.example.ehiddenbrain_v03.background;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.example.ehiddenbrain_v03.activity.DisplaySubjectsActivity;
import com.example.ehiddenbrain_v03.activity.FeePaymentActivity;
import com.example.ehiddenbrain_v03.activity.PreHomeScreenActivity;
import com.example.ehiddenbrain_v03.activity.PrePaymentActivity;
import com.example.ehiddenbrain_v03.adapter.FeaturedCardAdapter;
import com.example.ehiddenbrain_v03.adapter.SubjectsAdapterNew;
import com.example.ehiddenbrain_v03.database.JSONParser;
import com.example.ehiddenbrain_v03.database.PaymentTableHelper;
import com.example.ehiddenbrain_v03.database.UserTableHelper;
import com.example.ehiddenbrain_v03.pojo.Payment;
import com.example.ehiddenbrain_v03.pojo.PaymentSuccess;
import com.example.ehiddenbrain_v03.pojo.User;
import com.example.ehiddenbrain_v03.receiver.ConnectivityReceiver;
import com.example.ehiddenbrain_v03.utility.Utils;

import java.util.HashMap;

import org.json.JSONObject;

public class SendSubjectPaymentBackgroundTask extends AsyncTask<PaymentSuccess,String,String> {
    ProgressDialog progressDialog;
    AlertDialog alertDialog;
    AlertDialog.Builder alertBuilder;
    String responseText = "unknownStringEhb";
    JSONObject jsonResponse;
    UserTableHelper userTableHelper;
    Payment payment = null;
    HashMap<String, String> requestParams = new HashMap<>();
    Context context ;
    /**
     * True means the gateway reported success; it decides the status sent, is_active, whether the
     * payment is stored and which alert is shown.
     */
    Boolean success;

    String amount;
    String orderId;
    String txnId;
    String paymentId;

    /**
     * amount must be a numeric string, since doInBackground parses it with Float.parseFloat.
     */
    public SendSubjectPaymentBackgroundTask(Context context, Boolean success,String extraString1,String extraString2,String orderId, String txnId, String paymentId, String amount) { // boolean variable : true means payment success and false means payment error

        this.context = context ;
        this.success = success;

        this.orderId = orderId;
        this.txnId = txnId;
        this.paymentId = paymentId;
        this.amount = amount;

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        userTableHelper = new UserTableHelper(context);
        try {
            // Wrapped because showing a dialog can throw when the context has no usable window;
            // progressDialog then stays null, which is why the dismiss in onPostExecute is also
            // guarded.
            progressDialog = ProgressDialog.show(context,"","Loading...Please wait...");
        } catch (Exception e) {
            e.printStackTrace();
        }
        alertBuilder = new AlertDialog.Builder(context);
    }

    @Override
    protected String doInBackground(PaymentSuccess... paymentSuccesses) {
        String status = "error";
        try {
            if ( ConnectivityReceiver.isConnected())  {
                // Uses the id of the first row in the user table; an empty table throws and the
                // task ends as "error" before any request.
                String userId = ((User) userTableHelper.getAllUsers().get(0)).getId() + "";
                payment = new Payment();
                payment.setUser_id(Integer.parseInt(userId));
                // Featured purchases take the subject id from FeaturedCardAdapter and last 12
                // months; otherwise the subject is the list row of SubjectsAdapterNew.globalHolder
                // and lasts 6 months.
                if(FeaturedCardAdapter.isPaymentOfFeatured) {
                    payment.setUniv_spec_sub_id(FeaturedCardAdapter.uni_spec_sub_id);
                    payment.setValidity_months("12");
                }
                else {
                    payment.setUniv_spec_sub_id(SubjectsAdapterNew.subjectList.get(SubjectsAdapterNew.globalHolder.getAdapterPosition()).getUniv_spec_sub_id());
                    payment.setValidity_months("6");
                }
                // Payment status and is_active both follow the gateway flag: "success" with 1, or
                // "failure" with 0.
                if(success) {
                    payment.setPayment_status("success");
                    payment.setIs_active(1);
                }
                else {
                    payment.setPayment_status("failure");
                    payment.setIs_active(0);
                }
                payment.setOrder_id(orderId);
                payment.setTxn_id(txnId);
                payment.setPayment_id(paymentId);
                payment.setPayment_gateway("instamojo");
                // For example "499.00" becomes 499.0; a non-numeric amount throws here and ends as
                // "error" with nothing sent.
                payment.setAmount(Float.parseFloat(amount));
                payment.setCurrency(Utils.Currency);
                // Featured payments record semester id 100, but batch_id below is always
                // semIdFromHomeActivity, so for featured items the local row and the request carry
                // different values.
                payment.setSem_id(FeaturedCardAdapter.isPaymentOfFeatured ? 100 : DisplaySubjectsActivity.semIdFromHomeActivity); // set semester id

                requestParams.put("user_id", payment.getUser_id() + "");
                requestParams.put("batch_id", DisplaySubjectsActivity.semIdFromHomeActivity + "");
                requestParams.put("sub_id",payment.getUniv_spec_sub_id() + ""); // sub id
                requestParams.put("amt",amount);
                if(success) requestParams.put("status","success");
                else requestParams.put("status","failure");
                requestParams.put("payment_id",paymentId); // instamojo payment id
                requestParams.put("order_id",orderId); // instamojo order id
                // The request always sends "INR", while the local record takes its currency from
                // Utils.Currency.
                requestParams.put("currency","INR");

                String url = "https://learning-portal.example/web/index.php?r=jflipgradsecondary/createsubjectpay";
                responseText = JSONParser.makeHttpRequest(url, requestParams);
                jsonResponse = new JSONObject(responseText);

                 Log.d("www**2", jsonResponse.toString());

                // Server "success" means the report was accepted, so a failed payment also yields
                // "done"; only a successful one is written to the local table.
                if (jsonResponse.getString("status").equalsIgnoreCase("success")) {
                    status = "done";
                    if(success) { // store the payment in the local DB
                        // p_id, payment_date and valid_till are assigned by the server, so the row
                        // can only be completed after this response.
                        payment.setP_id(Integer.parseInt(jsonResponse.getString("p_id"))); // set p_id
                        payment.setPayment_date(jsonResponse.getString("payment_date")); // set payment_date
                        payment.setValid_till(jsonResponse.getString("valid_till")); // set valid_till
                        // Marked as already sent because the row is inserted only after the server
                        // has accepted it.
                        payment.setIs_sent_to_server(1);
                        PaymentTableHelper paymentTableHelper = new PaymentTableHelper(context);
                        paymentTableHelper.insertPaymentDetails(payment);
                    }
                }
                else status = "error";
            }
            else status = "noInternet";
        }
        catch (Exception e) {
            e.printStackTrace();
            status = "error";
        }
        return status;
    }

    @Override
    protected void onPostExecute(String status) {
        super.onPostExecute(status);
        try {
            progressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }

            // The adapters are refreshed and both payment activities finished for every outcome,
            // before any alert is shown.
            RecyclerView.Adapter featuredCardAdapter = PreHomeScreenActivity.featuredCardAdapter;
            if(featuredCardAdapter!=null) featuredCardAdapter.notifyDataSetChanged();
            RecyclerView.Adapter adapter = DisplaySubjectsActivity.adapter;
            if(adapter!=null) adapter.notifyDataSetChanged();
            if(FeePaymentActivity.getInstance()!=null) FeePaymentActivity.getInstance().finish();
            if (PrePaymentActivity.getInstance()!=null) PrePaymentActivity.getInstance().finish();

            // The success alert needs both the gateway success and a "done" status; a failed
            // payment that the server accepted matches neither branch and shows no alert.
            if(success && status.equalsIgnoreCase("done")) {
                String message = "";
                // The message stays empty unless PrePaymentActivity.gp.getNumber() is 1, so the
                // alert may carry only its title.
                if(PrePaymentActivity.gp.getNumber()==1) message = "Payment Successful!!!";
                alertBuilder.setTitle("Success!!!");
                alertBuilder.setMessage(message).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                alertDialog = alertBuilder.create();
                try {
                    // A failure to show the success alert is swallowed without logging.
                    alertDialog.show();
                } catch (Exception e)
                {

                }

                }
            else if(status.equalsIgnoreCase("error") || status.equalsIgnoreCase("noInternet")) {
                alertBuilder.setTitle("Failure!!!");
                alertBuilder.setMessage("Payment Error...Please try again...").setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Pressing OK finishes FeePaymentActivity again if an instance is still
                        // reachable.
                        if(FeePaymentActivity.getInstance()!=null) FeePaymentActivity.getInstance().finish();
                    }
                });
                alertDialog = alertBuilder.create();
                try {
                    alertDialog.show();
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
    }
}
