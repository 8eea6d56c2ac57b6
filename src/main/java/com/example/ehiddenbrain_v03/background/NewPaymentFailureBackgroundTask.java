/*
 * Records a failed payment for the subject selected in SubjectsAdapterNew's shared list.
 * onPreExecute shows a progress dialog on PreHomeScreenActivity's static context. doInBackground
 * posts the user id and subject id with empty transaction fields, a "failure" status, a zero
 * amount and an inactive flag. onPostExecute only dismisses the dialog. The static state in
 * SubjectsAdapterNew and PreHomeScreenActivity must be set before execute.
 */
package com.example.ehiddenbrain_v03.background;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.example.ehiddenbrain_v03.activity.PreHomeScreenActivity;
import com.example.ehiddenbrain_v03.adapter.SubjectsAdapterNew;
import com.example.ehiddenbrain_v03.database.JSONParser;
import com.example.ehiddenbrain_v03.pojo.PaymentFailure;
import com.example.ehiddenbrain_v03.pojo.User;
import com.example.ehiddenbrain_v03.receiver.ConnectivityReceiver;

import java.util.HashMap;

import org.json.JSONObject;

public class NewPaymentFailureBackgroundTask extends AsyncTask<PaymentFailure, String, String> {

    ProgressDialog progressDialog;
    JSONObject jsonResponse;
    String response = "unknownStringEhb";
    HashMap<String, String> params = new HashMap<>();
    /**
     * Given in the constructor; when it is null no request is made and the task returns "error".
     */
    User user;

    public NewPaymentFailureBackgroundTask(User user) {
        this.user = user;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = ProgressDialog.show(PreHomeScreenActivity.prehomeScreenContext, "", "Loading...Please wait...");
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(PreHomeScreenActivity.prehomeScreenContext);
    }

    @Override
    protected String doInBackground(PaymentFailure... paymentFailure) {
        // This default is what a null user returns.
        String result = "error";
        try {
            if (ConnectivityReceiver.isConnected()) {

                if (user != null) {

                    params.put("user_id", String.valueOf(user.getId()));
                    // The subject id comes from the adapter position of
                    // SubjectsAdapterNew.globalHolder, so that holder must point at the subject
                    // being paid for; an invalid position throws and gives "error".
                    params.put("univ_spec_sub_id", String.valueOf(SubjectsAdapterNew.subjectList.get(SubjectsAdapterNew.globalHolder.getAdapterPosition())
                            .getUniv_spec_sub_id()));
                    Log.d("Univ_sp_sub_id_fail**", String.valueOf(SubjectsAdapterNew.subjectList.get(SubjectsAdapterNew.globalHolder.getAdapterPosition())
                            .getUniv_spec_sub_id()));
                    // No gateway details are sent: transaction fields go empty, and amount and
                    // validity go as "0".
                    params.put("order_id", "");
                    params.put("txn_id", "");
                    params.put("payment_id", "");
                    params.put("failure_code", "");
                    params.put("failure_reason", "");
                    params.put("payment_status", "failure");
                    params.put("payment_gateway", "ccavenue");
                    params.put("validity_months", "0");
                    params.put("amount", "0");
                    params.put("currency", "");
                    params.put("is_active", "0");
                    response = JSONParser.makeHttpRequest("http://www.portal.example/web/index.php?r=jflipgradextrainfo/studentpactivity", params);
                    // Only checks that the reply parses as JSON before returning "done".
                    jsonResponse = new JSONObject(response);

                    Log.d("VepaymentFailure**12", jsonResponse.toString());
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

        // doInBackground returns only "done", "error" or "noInternet", so the progress dialog is
        // dismissed on every path.
        if (s.equalsIgnoreCase("done")) {
            progressDialog.dismiss();

        } else if (s.equalsIgnoreCase("error") || s.equalsIgnoreCase("noInternet")) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
    }
}
