/*
 * Records a successful payment on the server, stores it in the local payment table and tells the
 * user the outcome. doInBackground builds a Payment from the user, the selected subject (a
 * featured card or a subject-list row) and an amount and recipient mobiles taken from
 * PrePaymentActivity.gp. It posts that to the payment endpoint and fills in the server's p_id,
 * payment date and expiry before inserting the record locally. onPostExecute refreshes both
 * subject adapters when present, then shows a success or failure dialog whose OK button finishes
 * WebViewActivity. Static state in FeaturedCardAdapter, SubjectsAdapterNew, PrePaymentActivity,
 * Utils and WebViewActivity must be set before execute.
 */
package com.example.ehiddenbrain_v03.background;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.example.ehiddenbrain_v03.activity.DisplaySubjectsActivity;
import com.example.ehiddenbrain_v03.activity.PreHomeScreenActivity;
import com.example.ehiddenbrain_v03.activity.PrePaymentActivity;
import com.example.ehiddenbrain_v03.activity.WebViewActivity;
import com.example.ehiddenbrain_v03.adapter.FeaturedCardAdapter;
import com.example.ehiddenbrain_v03.adapter.SubjectsAdapterNew;
import com.example.ehiddenbrain_v03.database.JSONParser;
import com.example.ehiddenbrain_v03.database.PaymentTableHelper;
import com.example.ehiddenbrain_v03.database.SubjectTableHelper;
import com.example.ehiddenbrain_v03.pojo.Payment;
import com.example.ehiddenbrain_v03.pojo.PaymentSuccess;
import com.example.ehiddenbrain_v03.pojo.Subject;
import com.example.ehiddenbrain_v03.pojo.User;
import com.example.ehiddenbrain_v03.receiver.ConnectivityReceiver;
import com.example.ehiddenbrain_v03.utility.Utils;

import java.util.HashMap;

import org.json.JSONObject;

public class NewPaymentSuccessBackgroundTask extends AsyncTask<PaymentSuccess, String, String> {

    ProgressDialog progressDialog;
    AlertDialog.Builder dialogBuilder;
    AlertDialog dialog;
    JSONObject jsonResponse;
    String response = "unknownStringEhb";
    /**
     * Stays null when no payment was built, as with a null user or no connection.
     */
    Payment payment = null;
    HashMap<String, String> params = new HashMap<>();
    User user;

    public NewPaymentSuccessBackgroundTask(User user) {
        this.user = user;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // WebViewActivity.webViewContext must be set here, since the dialogs and both table
        // helpers use it.
        progressDialog = ProgressDialog.show(WebViewActivity.webViewContext, "", "Loading...Please wait...");
        dialogBuilder = new AlertDialog.Builder(WebViewActivity.webViewContext);
    }

    @Override
    protected String doInBackground(PaymentSuccess... paymentSuccess) {
        String result = "error";
        try {
            if (ConnectivityReceiver.isConnected()) {

                // With a null user the default "error" result is returned and nothing is sent.
                if (user != null) {

                    payment = new Payment();
                    payment.setUser_id(user.getId());
                    // A featured purchase takes its subject id from FeaturedCardAdapter with 12
                    // months validity; otherwise the selected list row is used with 6 months.
                    if (FeaturedCardAdapter.isPaymentOfFeatured) {
                        payment.setUniv_spec_sub_id(FeaturedCardAdapter.uni_spec_sub_id);
                        payment.setValidity_months("12");
                    } else {
                        payment.setUniv_spec_sub_id(SubjectsAdapterNew.subjectList.get(SubjectsAdapterNew.globalHolder.getAdapterPosition())
                                .getUniv_spec_sub_id());
                        payment.setValidity_months("6");
                    }
                    payment.setPayment_status("success");
                    payment.setOrder_id("");
                    payment.setTxn_id("");
                    payment.setPayment_id("");
                    payment.setFailure_code("");
                    payment.setFailure_reason("");
                    payment.setPayment_gateway("ccavenue");
                    // Utils.Amount is the default and must be numeric, or the task returns
                    // "error". A gp number of 1, 2 or 3 replaces it with the matching user amount,
                    // so number 2 uses getUseramt2(); any other number keeps the default.
                    int amount= Integer.parseInt(Utils.Amount);
                    if(PrePaymentActivity.gp.getNumber()==1)
                    {
                        amount=PrePaymentActivity.gp.getUseramt1();
                    }
                    else if(PrePaymentActivity.gp.getNumber()==2)
                    {
                        amount=PrePaymentActivity.gp.getUseramt2();
                    }
                    else if(PrePaymentActivity.gp.getNumber()==3)
                    {
                        amount=PrePaymentActivity.gp.getUseramt3();
                    }

                    Log.d("success payment", String.valueOf(amount));
                    payment.setAmount(amount);
                    payment.setCurrency(Utils.Currency);
                    payment.setIs_active(1);

                    params.put("user_id", String.valueOf(payment.getUser_id()));
                    params.put("univ_spec_sub_id", String.valueOf(payment.getUniv_spec_sub_id()));
                    Log.d("Univ_sp_sub_id_sucess**", String.valueOf(payment.getUniv_spec_sub_id()));
                    params.put("coupon_code", PrePaymentActivity.AppliedcouponCode);

                    SubjectTableHelper subjectTableHelper = new SubjectTableHelper(WebViewActivity.webViewContext);

                    // The local subject lookup only supplies sem_id for the stored record; sem_id
                    // is not sent to the server.
                    Subject subject = subjectTableHelper.getUnivSpecSubject(payment.getUniv_spec_sub_id());
                    payment.setSem_id(subject.getSem_id());
                    Log.d("sem_id_payment**33",String.valueOf(subject.getSem_id()));

                    // For one user only the base fields are sent. Otherwise user_no and mobile1
                    // are added, with mobile2 empty for two users and taken from getUid2() for
                    // three.
                    if (PrePaymentActivity.gp.getNumber() == 1) {
                        response = JSONParser.makeHttpRequest("http://portal.example/web/index.php?r=jflipgradextrainfo/paymentinfo", params);
                        Log.d("sss p info1",response);
                    } else {
                        params.put("user_no", String.valueOf(PrePaymentActivity.gp.getNumber()));
                        params.put("mobile1", PrePaymentActivity.gp.getUid1());
                        if(PrePaymentActivity.gp.getNumber()==2)
                        {
                            params.put("mobile2", "");
                        }
                        else if(PrePaymentActivity.gp.getNumber()==3)
                        {
                            params.put("mobile2", PrePaymentActivity.gp.getUid2());

                        }

                        response = JSONParser.makeHttpRequest("http://portal.example/web/index.php?r=jflipgradextrainfo/paymentinfo", params);
                        Log.d("sss p info2",response);
                        Log.d("payment success", String.valueOf(PrePaymentActivity.gp.getNumber()));
                        Log.d("payment success", String.valueOf(PrePaymentActivity.gp.getUid1()));
                        Log.d("payment success", String.valueOf(PrePaymentActivity.gp.getUid2()));

                    }
                    jsonResponse = new JSONObject(response);

                    Log.d("paymentSuccess**2", jsonResponse.toString());

                    // The local insert happens only after p_id, payment_date and valid_till are
                    // read from the reply; if any is missing the payment is not stored locally and
                    // the result is "error".
                    payment.setP_id(Integer.parseInt(jsonResponse.getString("p_id")));
                    payment.setPayment_date(jsonResponse.getString("payment_date"));
                    payment.setValid_till(jsonResponse.getString("valid_till"));
                    // Marked as already sent, since the server accepted it above.
                    payment.setIs_sent_to_server(1);

                    PaymentTableHelper paymentTableHelper = new PaymentTableHelper(WebViewActivity.webViewContext);
                    paymentTableHelper.insertPaymentDetails(payment);

                    result = "done";
                }
                return result;
            } else {

                return "noInternet";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "error";
        }

    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        Log.d("subscribe topic payment", "in post");

        // Both adapters are refreshed on every result, before any dialog; each one is skipped
        // while its activity has not set it.
        RecyclerView.Adapter featuredCardAdapter = PreHomeScreenActivity.featuredCardAdapter;
        if(featuredCardAdapter != null){
            featuredCardAdapter.notifyDataSetChanged();
        }
        RecyclerView.Adapter adapter = DisplaySubjectsActivity.adapter;
        if(adapter != null){
            adapter.notifyDataSetChanged();
        }
        if (payment == null) {
            Log.d("sss payment ", "null");


        }

        Log.d("subscribe topic payment", "in post 1");
        if (s.equalsIgnoreCase("done")) {
            // Multi-user purchases get a message asking the other users to restart; a gp number of
            // 1 gets the plain success text.
            String tag="Please ask your friends to restart application to get access to paid subject";
            if(PrePaymentActivity.gp.getNumber()==1){
                tag="Payment Successful!!!";
            }
            progressDialog.dismiss();
            dialogBuilder.setTitle("Success!!!");
            dialogBuilder.setMessage(tag).setCancelable(false).setPositiveButton("OK",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if (WebViewActivity.getInstance() != null) {
                                WebViewActivity.getInstance().finish();

                            }
                        }
                    });
            dialog = dialogBuilder.create();
            dialog.show();


        } else if (s.equalsIgnoreCase("error") || s.equalsIgnoreCase("noInternet")) {
            // Error and offline results share one failure dialog; as in the success case, OK
            // finishes WebViewActivity.
            progressDialog.dismiss();
            dialogBuilder.setTitle("Failure!!!");
            dialogBuilder.setMessage("Payment Error...Please try again...").setCancelable(false).setPositiveButton("OK",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if (WebViewActivity.getInstance() != null) {
                                WebViewActivity.getInstance().finish();

                            }
                        }
                    });
            dialog = dialogBuilder.create();
            dialog.show();
        }
    }

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
    }
}
