/*
 * Claims a subject for free with the applied coupon code and records the claim locally. On the
 * worker thread, the task reads the first stored user and picks the subject, either from the
 * featured card or from the selected row of the subject list. It posts a zero-amount request and,
 * when the server answers with status "success", inserts a Payment row built from the server's pid
 * and dates. The UI-thread steps show a progress dialog before the request. Afterwards they
 * refresh the payment list and adapters, show the outcome dialog and start
 * UpdateReferalCouponBackgroundTask. Static state such as PrePaymentActivity's context and coupon
 * code, FeaturedCardAdapter.isPaymentOfFeatured and SubjectsAdapterNew.globalHolder must be set
 * before execute() is called.
 */
package com.example.ehiddenbrain_v03.background;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.example.ehiddenbrain_v03.activity.DisplaySubjectsActivity;
import com.example.ehiddenbrain_v03.activity.PreHomeScreenActivity;
import com.example.ehiddenbrain_v03.activity.PrePaymentActivity;
import com.example.ehiddenbrain_v03.adapter.FeaturedCardAdapter;
import com.example.ehiddenbrain_v03.adapter.SubjectsAdapterNew;
import com.example.ehiddenbrain_v03.database.JSONParser;
import com.example.ehiddenbrain_v03.database.PaymentTableHelper;
import com.example.ehiddenbrain_v03.database.SubjectTableHelper;
import com.example.ehiddenbrain_v03.database.UserTableHelper;
import com.example.ehiddenbrain_v03.pojo.Payment;
import com.example.ehiddenbrain_v03.pojo.User;
import com.example.ehiddenbrain_v03.receiver.ConnectivityReceiver;
import com.example.ehiddenbrain_v03.utility.Utils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is a raw AsyncTask, so parameters and result are Object. doInBackground returns null, and
 * onPostExecute reads the response field instead of its argument.
 */
public class FreeSubjectCouponBackgroundTask extends AsyncTask {
    ProgressDialog progressDialog;
    AlertDialog.Builder dialogBuilder;
    AlertDialog dialog;
    /**
     * Written on the worker thread and read in onPostExecute. It is assigned only when a request
     * was sent and its text parsed as JSON.
     */
    JSONObject response;

    /**
     * This placeholder text is replaced by the server reply before any parsing happens.
     */
    String responseText = "unknownStringEhb";
    HashMap<String, String> params = new HashMap<>();

    @Override
    protected Object doInBackground(Object[] objects) {
        Log.d("%%%", "in back");

        UserTableHelper userTableHelper = new UserTableHelper(PrePaymentActivity.prePaymentContext);
        // Expects at least one stored user. The first row's id becomes student_id, both in the
        // request and in the stored Payment.
        User user = userTableHelper.getAllUsers().get(0);
        String student_id = user.getId() + "";
        Log.d("%%%", "Free sub do in back");

        // When offline, no request is made and no Payment is stored, so response keeps its earlier
        // value.
        if (ConnectivityReceiver.isConnected()) {

            params.put("user_id", student_id);
            // The flag picks the subject source: the featured card's subject, or the row of
            // subjectList at globalHolder's adapter position. The same choice is repeated when the
            // Payment is built, so both refer to one subject while that static state stays
            // unchanged.
            if (FeaturedCardAdapter.isPaymentOfFeatured) {
                params.put("univ_spec_sub_id", String.valueOf(FeaturedCardAdapter.subject.getUniv_spec_sub_id()));
                params.put("sem_id", String.valueOf(FeaturedCardAdapter.subject.getSem_id()));
            } else {
                params.put("univ_spec_sub_id", String.valueOf(SubjectsAdapterNew.subjectList.get(SubjectsAdapterNew.globalHolder.getAdapterPosition()).getUniv_spec_sub_id()));
                params.put("sem_id", SubjectsAdapterNew.subjectList.get(SubjectsAdapterNew.globalHolder.getAdapterPosition()).getSem_id() + "");
            }

            // The applied coupon code travels in the order_id field.
            params.put("order_id", PrePaymentActivity.AppliedcouponCode);
            params.put("txn_id", "");
            params.put("payment_id", "");

            params.put("failure_code", "");
            params.put("failure_reason", "");
            // The request describes a zero-amount, inactive, "failure" record with 6 months'
            // validity. The local row built on success uses different values.
            params.put("payment_status", "failure");

            params.put("payment_gateway", "ccavenue");

            params.put("validity_months", "6");
            params.put("amount", "0");
            params.put("currency", "");
            params.put("is_active", "0");

            // This is a blocking network call, which is why it sits in doInBackground rather than
            // on the UI thread.
            responseText = JSONParser.makeHttpRequest("http://www.eduportal.example/web/index.php?r=morestudentaction/studentfrpactivity", params);

            try {
                response = new JSONObject(responseText);
                Log.d("%%%", "json" + response.toString());
                // getString throws JSONException if "status" is missing. The catch below then
                // handles it, and no row is inserted.
                String status = response.getString("status");
                if (status.equalsIgnoreCase("success")) {
                    Payment payment = new Payment();

                    payment.setUser_id(Integer.parseInt(student_id));
                    if (FeaturedCardAdapter.isPaymentOfFeatured) {
                        payment.setUniv_spec_sub_id(FeaturedCardAdapter.subject.getUniv_spec_sub_id());
                        // Featured subjects are stored with 12 months' validity, and list subjects
                        // with 6.
                        payment.setValidity_months("12");
                    } else {
                        payment.setUniv_spec_sub_id(SubjectsAdapterNew.subjectList.get(SubjectsAdapterNew.globalHolder.getAdapterPosition()).getUniv_spec_sub_id());
                        payment.setValidity_months("6");
                    }

                    payment.setPayment_status("success");

                    payment.setOrder_id("");
                    payment.setTxn_id("");
                    payment.setPayment_id("");
                    payment.setFailure_code("");
                    payment.setFailure_reason("");
                    payment.setPayment_gateway("Promocode");
                    payment.setAmount(0);
                    // The stored currency comes from Utils.Currency, while the request sent an
                    // empty currency.
                    payment.setCurrency(Utils.Currency);
                    payment.setIs_active(1);

                    if (FeaturedCardAdapter.isPaymentOfFeatured) {
                        payment.setSem_id(FeaturedCardAdapter.subject.getSem_id());
                    } else {
                        payment.setSem_id(SubjectsAdapterNew.subjectList.get(SubjectsAdapterNew.globalHolder.getAdapterPosition()).getSem_id());
                    }

                    // The server returns pid as a string, for example "57" becomes 57. A
                    // non-numeric value throws NumberFormatException, which the catch below
                    // handles.
                    payment.setP_id(Integer.parseInt(response.getString("pid")));
                    // validtill and paymentdate
                    payment.setPayment_date(response.getString("payment_date"));
                    payment.setValid_till(response.getString("valid_till"));
                    // Marked as already sent, because the server created this record itself.
                    payment.setIs_sent_to_server(1);
                    Log.d("%%%", "payment adding to db before");
                    // This uses PrePaymentActivity.getInstance() as the context, while the other
                    // helpers in this class use prePaymentContext.
                    PaymentTableHelper paymentTableHelper = new PaymentTableHelper(PrePaymentActivity.getInstance());
                    paymentTableHelper.insertPaymentDetails(payment);
                    Log.d("%%%", "payment adding to db after");
                }

            } catch (Exception e) {
                // JSON, number-format and database errors all end here. They are only logged, so
                // onPostExecute still runs.
                e.printStackTrace();
                Log.d("%%%", "Free sub error " + e);
            }

        }
        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Log.d("%%%", "in pre");
        // Runs on the UI thread before doInBackground. Both the progress dialog and the builder
        // are tied to the PrePaymentActivity context.
        progressDialog = ProgressDialog.show(PrePaymentActivity.prePaymentContext, "", "Verfiying details");
        dialogBuilder = new AlertDialog.Builder(PrePaymentActivity.prePaymentContext);
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
        Log.d("%%%", "in post");
        progressDialog.dismiss();

        // updating payment list of all subjects
        if (!FeaturedCardAdapter.isPaymentOfFeatured) {
            // The subject list adapter is refreshed only when the payment came from the list
            // rather than a featured card.
            DisplaySubjectsActivity.adapter.notifyDataSetChanged();
        }

        SubjectTableHelper subjectTableHelper = new SubjectTableHelper(PrePaymentActivity.prePaymentContext);

        PaymentTableHelper paymentTableHelper = null;
        try {
            paymentTableHelper = new PaymentTableHelper(PrePaymentActivity.prePaymentContext);
            // Reloads the featured cards' payment list from the database, so a row inserted above
            // shows up there. Errors are only logged.
            FeaturedCardAdapter.paymentList = paymentTableHelper.getSemSpecificPayments(100);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null checks skip screens whose adapter has not been created.
        if (PreHomeScreenActivity.featuredCardAdapter != null) {
            PreHomeScreenActivity.featuredCardAdapter.notifyDataSetChanged();
        }


        if (DisplaySubjectsActivity.adapter != null) {
            DisplaySubjectsActivity.adapter.notifyDataSetChanged();
        }

        try {
            // The server status picks the dialog. Any other status text is shown as the message
            // itself, for example "expired" shows "expired".
            if (response.getString("status").equalsIgnoreCase("success")) {
                Log.d("%%%", "status success");
                dialogBuilder.setTitle("Promocode applied successfully");
                dialogBuilder.setMessage("You got this subject free.").setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // OK closes PrePaymentActivity only in the success case. The failure
                        // dialog leaves the user on that screen.
                        PrePaymentActivity.getInstance().finish();
                    }
                });
                dialog = dialogBuilder.create();
                dialog.show();
            } else {
                Log.d("%%%", "status fail");
                dialogBuilder.setTitle("Failed!!!");
                dialogBuilder.setMessage("" + response.getString("status")).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                dialog = dialogBuilder.create();
                dialog.show();
            }
            // The referral coupon update runs after either outcome, using the
            // PreHomeScreenActivity context.
            UpdateReferalCouponBackgroundTask coupon = new UpdateReferalCouponBackgroundTask(PreHomeScreenActivity.prehomeScreenContext);
            coupon.execute();
        } catch (JSONException e) {
            // Reached when "status" is missing. In that case no dialog is shown and the referral
            // task is not started.
            e.printStackTrace();
        }
    }
}
