/*
 * Submits a feedback form to the backend and reports the result in a dialog. onPreExecute opens
 * the user database helper, shows a progress dialog and prepares an alert builder on the supplied
 * context. doInBackground reads the first stored user, sends the first Feedback's ratings and
 * texts as form parameters, and reduces the outcome to "success", "failure" or "noInternet".
 * onPostExecute dismisses the progress dialog and shows the matching alert. On success, OK
 * replaces the pre-home screen with a fresh one and closes the feedback screen.
 */
package com.example.ehiddenbrain_v03.background;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.example.ehiddenbrain_v03.activity.FeedBackActivity;
import com.example.ehiddenbrain_v03.activity.PreHomeScreenActivity;
import com.example.ehiddenbrain_v03.database.JSONParser;
import com.example.ehiddenbrain_v03.database.UserTableHelper;
import com.example.ehiddenbrain_v03.pojo.Feedback;
import com.example.ehiddenbrain_v03.pojo.User;
import com.example.ehiddenbrain_v03.receiver.ConnectivityReceiver;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackBackgroundTask extends AsyncTask<Feedback, String, String> {

    /**
     * This context is used for the progress dialog and the alert builder. The database helper uses
     * FeedBackActivity's static context instead.
     */
    public Context contextForPreExecute;
    ProgressDialog progressDialog;
    AlertDialog.Builder alertBuilder;
    AlertDialog alertDialog;
    JSONObject jsonResponse;
    /**
     * The initial text is overwritten by the HTTP reply before parsing. It is the value returned
     * from doInBackground, not this field, that drives onPostExecute.
     */
    String response = "unknownStringEhb";
    /**
     * The helper is static and reassigned in every onPreExecute, so a later task replaces the
     * helper created by an earlier one.
     */
    public static UserTableHelper userTableHelper;
    /**
     * This static field holds the id of the first stored user from the most recent submission.
     */
    public static Integer userId;

    public FeedbackBackgroundTask(Context contextForPreExecute) {
        this.contextForPreExecute = contextForPreExecute;
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        userTableHelper = new UserTableHelper(FeedBackActivity.feedbackContext);
        progressDialog = ProgressDialog.show(contextForPreExecute, "", "Activity in progress...Please wait...");
        alertBuilder = new AlertDialog.Builder(contextForPreExecute);

    }

    @Override
    protected String doInBackground(Feedback... feedbacks) {

        HashMap<String, String> params = new HashMap<>();
        List<User> users = userTableHelper.getAllUsers();
        try {
            if (ConnectivityReceiver.isConnected()) {

                if (users != null && users.size() > 0) {
                    // Only the first stored user is used, and its id identifies the sender to the
                    // backend.
                    userId = users.get(0).getId();


                    params.put("user_id", userId.toString());
                    // Only feedbacks[0] is read, so any further Feedback arguments are ignored.
                    params.put("overall_usability", String.valueOf(feedbacks[0].getOverallRating()));
                    params.put("quality_audvid", String.valueOf(feedbacks[0].getQualityAudVidRating()));
                    params.put("content", String.valueOf(feedbacks[0].getContentRating()));
                    params.put("syllabus_cov", String.valueOf(feedbacks[0].getSyllabusCoverageRating()));
                    params.put("valformoney", String.valueOf(feedbacks[0].getValueForMoneyRating()));
                    params.put("recommend", String.valueOf(feedbacks[0].getRecommendToFriendRating()));
                    params.put("subject_wish", String.valueOf(feedbacks[0].getSubjectsWishListText()));
                    params.put("comment", String.valueOf(feedbacks[0].getOtherFeedbackText()));


                    response = JSONParser.makeHttpRequest(
                            "http://www.app-backend.example/web/index.php?r=jflipgradupdater/createfeedback", params);

                    jsonResponse = new JSONObject(response);
                    Log.d("Feedbk*****", jsonResponse.toString());
                    // getString throws a JSONException when the reply has no status key, and that
                    // case is reported as "failure".
                    String status = jsonResponse.getString("status");
                    Log.d("status**", status);

                    // The comparison ignores case, so "SUCCESS" or "Success" also count as
                    // success.
                    if (status.equalsIgnoreCase("success")) {
                        return "success";
                    }
                }
                // This is reached when there is no stored user, or when the status is anything
                // other than success.
                return "failure";
            } else {
                return "noInternet";
            }
        } catch (JSONException e) {
            Log.d("JSONException", "no json response");
            return "failure";

        } catch (Exception e) {
            // Any other exception is printed and falls through to the final "failure".
            e.printStackTrace();
        }
        return "failure";
    }

    @Override
    protected void onPostExecute(String response) {
        super.onPostExecute(response);
        progressDialog.dismiss();
        // Each of the three strings returned by doInBackground has its own alert, so the texts
        // here must match those returns exactly.
        if (response.equalsIgnoreCase("noInternet")) {

            alertBuilder.setTitle("Oops!!!");
            alertBuilder.setMessage("Please check your INTERNET connection...")
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });

            alertDialog = alertBuilder.create();
            alertDialog.show();

        } else if (response.equalsIgnoreCase("success")) {

            alertBuilder.setTitle("Thanks a lot!!!");
            alertBuilder.setMessage("Feedback Submitted Successfully")
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // Finishes the existing pre-home screen, starts a new one from the
                            // feedback context, then closes the feedback screen. The user lands on
                            // a freshly created pre-home screen.
                            PreHomeScreenActivity.getInstance().finish();
                            FeedBackActivity.feedbackContext.startActivity(new Intent(FeedBackActivity.feedbackContext, PreHomeScreenActivity.class));
                            FeedBackActivity.getInstance().finish();
                        }
                    });
            alertDialog = alertBuilder.create();
            alertDialog.show();

        } else if (response.equalsIgnoreCase("failure")) {

            alertBuilder.setTitle("Oops!!!");
            alertBuilder.setMessage("Failed to submit feedback details. Please try later.")
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
            alertDialog = alertBuilder.create();
            alertDialog.show();
        }

    }

    @Override
    protected void onProgressUpdate(String... server_response) {
        super.onProgressUpdate(server_response);

    }
}
