/*
 * Checks a subject's current price with the backend before payment and routes the user by the
 * outcome. doInBackground sends the subject id to one of two endpoints, compares the returned
 * "amt" with the stored subject_desc, saves a changed price locally and returns a status word.
 * onPostExecute closes the progress dialog held by SubjectsAdapterNew and, for that word, either
 * opens PrePaymentActivity or shows an alert. The dialog builder is created in onPreExecute and
 * the table helper in doInBackground, so both exist before they are used.
 */
package com.example.ehiddenbrain_v03.background;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.example.ehiddenbrain_v03.activity.DisplaySubjectsActivity;
import com.example.ehiddenbrain_v03.activity.PrePaymentActivity;
import com.example.ehiddenbrain_v03.adapter.SubjectsAdapterNew;
import com.example.ehiddenbrain_v03.database.JSONParser;
import com.example.ehiddenbrain_v03.database.SubjectTableHelper;
import com.example.ehiddenbrain_v03.pojo.Subject;
import com.example.ehiddenbrain_v03.receiver.ConnectivityReceiver;

import java.util.HashMap;

import org.json.JSONObject;

public class UpdateSubjectBackgroundTask extends AsyncTask<Subject, String, String> {
    public Context contextForPreExecute;
    AlertDialog.Builder alertDialogBuilder;
    AlertDialog alertDialog;
    JSONObject jsonResponse;
    SubjectTableHelper subjectTableHelper;

    /**
     * Overwritten by the HTTP reply; only read when building the JSON object.
     */
    String responseString = "unknownStringEhb";
    /**
     * Filled in doInBackground and shown in the price change alert in onPostExecute.
     */
    String updatedPrice = "";
    HashMap<String, String> requestParams = new HashMap<>();

    public UpdateSubjectBackgroundTask(Context contextForPreExecute) {
        this.contextForPreExecute = contextForPreExecute;
    }

    /**
     * Writes the subject back through the table helper set up in doInBackground; any exception is
     * printed and swallowed, so a failed save still lets the task report "changed".
     */
    void saveSubject(Subject subject) {
        try {
            if (subject != null) {
                subjectTableHelper.updateSubject(subject);
                Log.d("RBackG", "Updating Subject ...");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        alertDialogBuilder = new AlertDialog.Builder(contextForPreExecute);
    }

    @Override
    protected String doInBackground(Subject... subject) {
        subjectTableHelper = new SubjectTableHelper(contextForPreExecute);
        try {
            // Without a connection no request is sent and the task reports "noInternet".
            if (ConnectivityReceiver.isConnected()) {
                if (subject[0] != null) {
                    Log.d("USBT no units 1", String.valueOf(subject[0].getNo_units()));
                    Log.d("USBT semid 1", String.valueOf(subject[0].getSem_id()));
                    String subject_id = Integer.toString(subject[0].getUniv_spec_sub_id());
                    requestParams.put("subject_id", "" + subject_id);
                    // A sem_id of 100 sends the request to the jdepartment endpoint; every other
                    // value goes to the jflipgradextrainfo endpoint.
                    if (subject[0].getSem_id() == 100){
                        responseString = JSONParser.makeHttpRequest("http://backend.example/web/index.php?r=jdepartment/getupdatedsubjectamt", requestParams);
                    }else{
                        responseString = JSONParser.makeHttpRequest("http://backend.example/web/index.php?r=jflipgradextrainfo/getupdatedsubjectamt", requestParams);
                    }
                    jsonResponse = new JSONObject(responseString);
                    Log.d("RBackG : SubjectID", subject_id);
                    // A reply without "amt" or that is not a JSON object throws here and ends in
                    // the "error" result.
                    updatedPrice = jsonResponse.getString("amt");
                    // The price is kept in subject_desc and compared as text. For example, stored
                    // "499" and returned "549" differ, so the subject gets "549", is saved and
                    // "changed" is returned. A returned "499.00" would also count as a change.
                    if (!updatedPrice.equals(subject[0].getSubject_desc())) {
                        subject[0].setSubject_desc(updatedPrice);
                        saveSubject(subject[0]);
                        return "changed";
                    } else {
                        return "done";
                    }
                } else {
                    return "failure";
                }

            } else {
                return "noInternet";
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when an exception was caught above; every normal path returns earlier.
        return "error";
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        Log.d("RBackG", "Rbak:On Post");
        // The progress dialog is a static field on the adapter, so it is dismissed here whichever
        // status came back.
        ProgressDialog dialog = SubjectsAdapterNew.dialog;
        if (dialog != null && dialog.isShowing()) {
            SubjectsAdapterNew.dialog.dismiss();
        }
        if (result.equalsIgnoreCase("done")) {
            // An unchanged price goes straight to the payment screen with no prompt.
            contextForPreExecute.startActivity(new Intent(contextForPreExecute, PrePaymentActivity.class));
        } else if (result.equalsIgnoreCase("changed")) {
            alertDialogBuilder.setTitle("Price Change Alert!!!");
            // The dialog can be cancelled, and then neither the payment screen opens nor the
            // subjects screen closes; only OK does both.
            alertDialogBuilder.setMessage("Updated Price is "+ updatedPrice+" Press OK to continue").setCancelable(true).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, int id) {
                    contextForPreExecute.startActivity(new Intent(contextForPreExecute, PrePaymentActivity.class));
                    if (DisplaySubjectsActivity.getInstance() != null) {
                        DisplaySubjectsActivity.getInstance().finish();
                    }
                }
            });
            alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        } else if (result.equalsIgnoreCase("error")) {
            alertDialogBuilder.setTitle("Failure!!!");
            alertDialogBuilder.setMessage("Payment Error...Please try again...").setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, int id) {
                    if (PrePaymentActivity.getInstance() != null) {
                        PrePaymentActivity.getInstance().finish();
                    }
                }
            });
            alertDialog = alertDialogBuilder.create();
            alertDialog.show();

        } else if (result.equalsIgnoreCase("noInternet")) {
            alertDialogBuilder.setTitle("Failure!!!");
            alertDialogBuilder.setMessage("No Internet...Please try again...").setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, int id) {
                    if (PrePaymentActivity.getInstance() != null) {
                        PrePaymentActivity.getInstance().finish();
                    }
                }
            });
            alertDialog = alertDialogBuilder.create();
            alertDialog.show();

        } else if (result.equalsIgnoreCase("failure")) {
            // Reached when the task ran with a null subject; it shows the same wording as the
            // no-connection case.
            alertDialogBuilder.setTitle("Failure!!!");
            alertDialogBuilder.setMessage("No Internet...Please try again...").setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, int id) {
                    if (PrePaymentActivity.getInstance() != null) {
                        PrePaymentActivity.getInstance().finish();
                    }
                }
            });
            alertDialog = alertDialogBuilder.create();
            alertDialog.show();

        }
    }

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);

    }
}
