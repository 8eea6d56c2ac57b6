/*
 * Records the result of a batch payment. The payment details are posted to the server, and when
 * the server confirms a successful payment, one local payment row is stored for each entry the
 * server returns. The constructor captures the outcome and the gateway identifiers. onPreExecute
 * creates the table helpers and a progress dialog from that context. doInBackground does the
 * network and database work and returns "done", "noInternet" or "error". onPostExecute refreshes
 * the static adapters of PreHomeScreenActivity and DisplaySubjectsActivity, then either shows a
 * dialog or finishes the payment screens. The PaymentSuccess arguments passed to execute() are
 * never read.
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
import com.example.ehiddenbrain_v03.database.JSONParser;
import com.example.ehiddenbrain_v03.database.PaymentTableHelper;
import com.example.ehiddenbrain_v03.database.SubjectTableHelper;
import com.example.ehiddenbrain_v03.database.UserTableHelper;
import com.example.ehiddenbrain_v03.pojo.Payment;
import com.example.ehiddenbrain_v03.pojo.PaymentSuccess;
import com.example.ehiddenbrain_v03.pojo.Subject;
import com.example.ehiddenbrain_v03.pojo.User;
import com.example.ehiddenbrain_v03.receiver.ConnectivityReceiver;
import com.example.ehiddenbrain_v03.utility.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SendBatchPaymentBackgroundTask extends AsyncTask<PaymentSuccess, String, String> {
    JSONObject jsonResponse;
    String responseText = "unknownStringEhb";
    UserTableHelper userTable;
    SubjectTableHelper subjectTable;
    List<Payment> payments = null;
    List<Subject> subjects = null;
    ProgressDialog progressDialog;
    AlertDialog dialog;
    AlertDialog.Builder dialogBuilder;
    HashMap<String, String> params = new HashMap<>();
    Context context;
    /**
     * Gateway outcome. It decides the status sent to the server, whether local rows are written,
     * and whether a dialog is shown at the end.
     */
    Boolean success;
    String txnId, batchId, paymentId, orderId, amount;

    /**
     * semid is stored as batchId. batchId and amount must be numeric strings, because
     * doInBackground parses them with Integer.parseInt and Float.parseFloat. A
     * NumberFormatException from either parse is caught and returns "error".
     */
    public SendBatchPaymentBackgroundTask(Context context, Boolean success, String semid, String orderId, String txnId, String paymentIdl, String amount) {
        this.context = context;
        this.success = success;
        this.batchId = semid;
        this.orderId = orderId;
        this.txnId = txnId;
        this.paymentId = paymentIdl;
        this.amount = amount;

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        userTable = new UserTableHelper(context);
        progressDialog = ProgressDialog.show(context, "", "Loading...Please wait...");
        dialogBuilder = new AlertDialog.Builder(context);
        subjectTable = new SubjectTableHelper(context);
    }

    @Override
    protected String doInBackground(PaymentSuccess... paymentSuccesses) {
        try {
            String status = "error";
            if (ConnectivityReceiver.isConnected()) {
                // If no subjects are stored for this batch, nothing is sent and the result stays
                // "error".
                subjects = subjectTable.getAllSubjects(Integer.parseInt(batchId));

                if (subjects != null && subjects.size() >= 1) {
                    List<User> user = userTable.getAllUsers();
                    // get(0) throws on an empty user table, and the catch turns that into "error".
                    String uId = user.get(0).getId() + "";
                    Payment payment = new Payment();
                    payment.setUser_id(Integer.parseInt(uId));

                    payment.setValidity_months("6");

                    // For a failed payment, the object is built with is_active 0 but never
                    // inserted, because the insert loop below runs only when success is true.
                    if (success) {
                        payment.setPayment_status("success");
                        payment.setIs_active(1);
                    } else {
                        payment.setPayment_status("failure");
                        payment.setIs_active(0);
                    }
                    payment.setOrder_id(orderId);
                    payment.setTxn_id(txnId);
                    payment.setPayment_id(paymentId);
                    payment.setPayment_gateway("instamojo");
                    payment.setAmount(Float.parseFloat(amount));
                    payment.setCurrency(Utils.Currency);
                    payment.setSem_id(Integer.parseInt(batchId));

                    params.put("user_id", uId);
                    params.put("batch_id", batchId);

                    params.put("amt", amount);
                    if (success)
                        params.put("status", "success");
                    else
                        params.put("status", "failure");

                    params.put("payment_id", paymentId);
                    params.put("order_id", orderId);
                    params.put("currency", "INR");
                    params.put("institute_id", "100006");

                    // The reply must be JSON with a "status" field. Any other reply throws in the
                    // constructor or in getString, and the task returns "error".
                    responseText = JSONParser.makeHttpRequest("https://learning-portal.example/web/index.php?r=jflipgradsecondary/createbatchpay", params);

                    jsonResponse = new JSONObject(responseText);
                    Log.d("paymentSuccess**2", jsonResponse.toString());
                    String result_status = jsonResponse.getString("status");

                    // A "success" reply counts as done even when the payment itself failed. In
                    // that case nothing is stored locally.
                    if (result_status.equalsIgnoreCase("success")) {
                        if (success) {
                            String validTill = jsonResponse.getString("valid_till");
                            String paymentDate = jsonResponse.getString("payment_date");
                            JSONArray jsonArray = jsonResponse.getJSONArray("data");

                            // The list holds the same Payment instance once for each element of
                            // "data". The next loop overwrites its p_id and univ_spec_sub_id for
                            // index i before inserting, so each insert carries that index's
                            // values. For example, a data array of three objects gives three
                            // inserts of that one object, each with a different p_id.
                            payments = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                payments.add(payment);
                            }
                            for (int i = 0; i < payments.size(); i++) {
                                Payment p = payments.get(i);

                                p.setP_id(jsonArray.getJSONObject(i).getInt("p_id"));
                                p.setUniv_spec_sub_id(jsonArray.getJSONObject(i).getInt("univ_spec_sub_id"));

                                p.setPayment_date(paymentDate);
                                p.setValid_till(validTill);
                                p.setIs_sent_to_server(1);
                                // A new helper is created for every inserted row.
                                PaymentTableHelper paymentTable = new PaymentTableHelper(context);
                                paymentTable.insertPaymentDetails(p);

                            }
                        }
                        status = "done";
                    }
                }

            } else {
                status = "noInternet";
            }
            return status;

        } catch (Exception e) {
            e.printStackTrace();
            return "error";
        }
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        // The adapters are notified on every outcome, including errors, before the result is
        // inspected.
        if (PreHomeScreenActivity.featuredCardAdapter != null)
            PreHomeScreenActivity.featuredCardAdapter.notifyDataSetChanged();
        if (DisplaySubjectsActivity.adapter != null)
            DisplaySubjectsActivity.adapter.notifyDataSetChanged();
        if (s.equalsIgnoreCase("done")) {
            // Any exception from dismissing the progress dialog is swallowed, so the dialog and
            // finish logic still runs.
            try {
                progressDialog.dismiss();
            } catch (Exception ex) {
            }
            dialogBuilder.setTitle("Success!!!");
            dialogBuilder.setMessage("Payment Successful!!!").setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if (FeePaymentActivity.getInstance() != null)
                                FeePaymentActivity.getInstance().finish();
                            if (PrePaymentActivity.getInstance() != null)
                                PrePaymentActivity.getInstance().finish();
                        }
                    });
            dialog = dialogBuilder.create();
            try {
                // A failed payment shows no dialog; the fee and pre-payment screens are closed at
                // once. If showing the dialog throws, the catch closes those screens instead, so
                // the user is not left on them.
                if (success)
                    dialog.show();
                else {
                    if (FeePaymentActivity.getInstance() != null)
                        FeePaymentActivity.getInstance().finish();
                    if (PrePaymentActivity.getInstance() != null)
                        PrePaymentActivity.getInstance().finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (FeePaymentActivity.getInstance() != null)
                    FeePaymentActivity.getInstance().finish();
                if (PrePaymentActivity.getInstance() != null)
                    PrePaymentActivity.getInstance().finish();
            }

        } else if (s.equalsIgnoreCase("error") || s.equalsIgnoreCase("noInternet")) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            dialogBuilder.setTitle("Failure!!!");
            dialogBuilder.setMessage("Payment Error...Please try again...").setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if (FeePaymentActivity.getInstance() != null)
                                FeePaymentActivity.getInstance().finish();
                            if (PrePaymentActivity.getInstance() != null)
                                PrePaymentActivity.getInstance().finish();
                        }
                    });
            dialog = dialogBuilder.create();
            try {
                if (success)
                    dialog.show();
                else {
                    if (FeePaymentActivity.getInstance() != null)
                        FeePaymentActivity.getInstance().finish();
                    if (PrePaymentActivity.getInstance() != null)
                        PrePaymentActivity.getInstance().finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
