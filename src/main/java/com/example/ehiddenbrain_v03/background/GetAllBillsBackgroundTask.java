/*
 * Downloads the student's bills and opens the bill screen with them. onPreExecute shows a progress
 * dialog and creates the user helper and dialog builder, which doInBackground and onPostExecute
 * use later. doInBackground sends the first user's id, parses the "data" array into FeePayment
 * objects in the static DisplayBillsActivity.FeePaymentList, and returns "done", "0", "error" or
 * "noInternet". onPostExecute maps that string to either opening DisplayBillsActivity or showing a
 * matching dialog.
 */
package com.example.ehiddenbrain_v03.background;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.example.ehiddenbrain_v03.activity.DisplayBillsActivity;
import com.example.ehiddenbrain_v03.database.JSONParser;
import com.example.ehiddenbrain_v03.database.UserTableHelper;
import com.example.ehiddenbrain_v03.pojo.FeePayment;
import com.example.ehiddenbrain_v03.receiver.ConnectivityReceiver;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetAllBillsBackgroundTask extends AsyncTask<String, String, String> {

    ProgressDialog progressDialog;
    AlertDialog.Builder dialogBuilder;
    AlertDialog dialog;

    UserTableHelper userTableHelper;

    Context context;
    JSONArray billsArray;

    /**
     * The context is used for the progress dialog, the dialog builder, the user database helper
     * and startActivity.
     */
    public GetAllBillsBackgroundTask(Context context) {
        this.context = context;
    }


    /**
     * Replaces the static list before filling it, so earlier results are dropped. A missing key or
     * a wrongly typed value throws. It is rethrown as a RuntimeException, which doInBackground's
     * catch turns into "error", leaving a partly filled list behind.
     */
    private void parseBills(JSONArray jsonArray) {

        DisplayBillsActivity.FeePaymentList = new ArrayList<>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                FeePayment feePayment = new FeePayment();

                JSONObject jb = jsonArray.getJSONObject(i);
                // org.json's getInt and getLong also accept numeric strings, so "250" and 250 both
                // give 250. Non-numeric text throws.
                feePayment.setId(jb.getInt("id"));
                feePayment.setStudentId(jb.getLong("student_id"));
                feePayment.setBill_no(jb.getString("bill_no"));
                feePayment.setInvoice_no(jb.getString("invoice_no"));
                feePayment.setBill_name(jb.getString("bill_name"));
                feePayment.setBill_description(jb.getString("bill_description"));
                feePayment.setBill_cycle(jb.getString("bill_cycle"));
                feePayment.setBill_type(jb.getString("bill_type"));
                feePayment.setBill_status(jb.getInt("bill_status"));
                feePayment.setActive_from(jb.getString("active_from"));
                feePayment.setBasic_amount(jb.getLong("basic_amount"));
                feePayment.setLate_charges(jb.getLong("late_charges"));
                // The JSON key "other_charges" feeds setOther_charge.
                feePayment.setOther_charge(jb.getLong("other_charges"));
                feePayment.setTotal_amount(jb.getLong("total_amount"));
                feePayment.setLast_date(jb.getString("last_date"));
                feePayment.setGrace_period(jb.getInt("grace_period"));
                feePayment.setReserve_1(jb.getString("reserve_1"));
                feePayment.setReserve_2(jb.getString("reserve_2"));
                feePayment.setReserve_3(jb.getString("reserve_3"));
                feePayment.setCreated_datetime(jb.getString("created_datetime"));
                feePayment.setUpdated_datetime(jb.getString("updated_datetime"));
                feePayment.setCreated_by(jb.getString("created_by"));
                feePayment.setUpdated_by(jb.getString("updated_by"));
                // paid, due and receipt are kept as strings rather than numbers.
                feePayment.setPaid(jb.getString("paid"));
                feePayment.setDue(jb.getString("due"));
                feePayment.setReceipt(jb.getString("receipt"));

                DisplayBillsActivity.FeePaymentList.add(feePayment);
            }
        } catch (Exception e) {
            Log.d("www", "error " + e);
            throw new RuntimeException(e);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // Runs on the UI thread before doInBackground, so the helper and builder exist when the
        // later steps need them.
        progressDialog = ProgressDialog.show(context, "", "Loading...Please wait...");
        userTableHelper = new UserTableHelper(context);
        dialogBuilder = new AlertDialog.Builder(context);
    }

    @Override
    protected String doInBackground(String... strings) {
        if (ConnectivityReceiver.isConnected()) {
            try {
                HashMap<String, String> params = new HashMap<>();
                // Expects at least one stored user. The leading unary plus has no effect, and the
                // id is sent as a string under "student_id".
                params.put("student_id", +userTableHelper.getAllUsers().get(0).getId() + "");

                String response = JSONParser.makeHttpRequest("http://eduportal.example/web/index.php?r=jflipgradbill/getbill", params);
                Log.d("www res", response);
                JSONObject resjson = new JSONObject(response);
                // getJSONArray throws when "data" is missing or not an array, and that path
                // returns "error".
                billsArray = resjson.getJSONArray("data");

                // An empty array returns "0", which shows the "No Bill" dialog instead of opening
                // the screen.
                if (billsArray != null && billsArray.length() != 0) {
                    parseBills(billsArray);
                    return "done";
                }

                return "0";
            } catch (Exception e) {
                Log.d("www", "error " + e);
                // Any failure in the request, parsing or bill conversion returns "error". The UI
                // then shows the generic message.
                return "error";
            }
        } else {
            return "noInternet";
        }

    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        // The progress dialog is dismissed before any branch, so it closes whatever the result.
        progressDialog.dismiss();

        if (result.equalsIgnoreCase("done")) {
            // DisplayBillsActivity reads the static list filled by parseBills.
            context.startActivity(new Intent(context, DisplayBillsActivity.class));
        } else if (result.equalsIgnoreCase("0")) {
            dialogBuilder.setTitle("Oops !!!");
            dialogBuilder.setMessage("No Bill for you...").setCancelable(true).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            dialog = dialogBuilder.create();
            dialog.show();
        } else if (result.equalsIgnoreCase("noInternet")) {
            dialogBuilder.setTitle("Oops !!!");
            // Unlike the other dialogs here, the no-internet dialog cannot be cancelled, so the
            // user must press OK.
            dialogBuilder.setMessage("Kindly check your Internet connection.").setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            dialog = dialogBuilder.create();
            dialog.show();
        } else {
            dialogBuilder.setTitle("Oops !!!");
            dialogBuilder.setMessage("Something went wrong...").setCancelable(true).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            dialog = dialogBuilder.create();
            dialog.show();
        }
    }
}
