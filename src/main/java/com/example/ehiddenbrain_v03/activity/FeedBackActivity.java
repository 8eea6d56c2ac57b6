/*
 * Collects a feedback form of six star ratings and two text fields and sends it to the server.
 * onCreate binds the views and wires up a back button and a submit button. On submit, every widget
 * is copied into a new Feedback object, and if an overall rating was given, FeedbackBackgroundTask
 * runs with feedbackContext. The activity exposes itself and its context through static fields,
 * which onDestroy clears only when they still point at this instance.
 */
package com.example.ehiddenbrain_v03.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.example.ehiddenbrain_v03.R;
import com.example.ehiddenbrain_v03.background.FeedbackBackgroundTask;
import com.example.ehiddenbrain_v03.pojo.Feedback;

public class FeedBackActivity extends AppCompatActivity {

    /**
     * Context handed to FeedbackBackgroundTask. It is set in onCreate and cleared in onDestroy.
     */
    public static Context feedbackContext;
    Feedback feedback;
    public AlertDialog.Builder alertDialogBuilder;
    public AlertDialog alertDialog;

    static FeedBackActivity instance;

    public static FeedBackActivity getInstance()
    {
        return instance;
    }



    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Any failure while building the screen restarts the app at SplashScreen in a new, cleared
        // task.
        try
        {
            feedbackContext = FeedBackActivity.this;
            instance = this;

            setContentView(R.layout.activity_feedback);

            // To navigate back
            Button btn6 = (Button) findViewById(R.id.back3);
            btn6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });

            // Declared final so the submit listener below can read the widgets when the button is
            // pressed.
            final RatingBar overallRatingBar = (RatingBar) findViewById(R.id.overallRatingBar);
            final RatingBar qualityAudVidRatingBar = (RatingBar) findViewById(R.id.qualityAudVidRatingBar);
            final RatingBar contentRatingBar = (RatingBar) findViewById(R.id.contentRatingBar);
            final RatingBar syllabusCoverageRatingBar = (RatingBar) findViewById(R.id.syllabusCoverageRatingBar);
            final RatingBar valueForMoneyRatingBar = (RatingBar) findViewById(R.id.valueForMoneyRatingBar);
            final RatingBar recommendToFriendRatingBar = (RatingBar) findViewById(R.id.recommendToFriendRatingBar);
            final EditText subjectsWishListText = (EditText) findViewById(R.id.subjectsWishListText);
            final EditText otherFeedbackText = (EditText) findViewById(R.id.otherFeedbackText);

            Button SubmitButton = (Button) findViewById(R.id.submitButton);
            SubmitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A fresh Feedback is built on every press, so values from an earlier submit
                    // never carry over.
                    feedback = new Feedback();
                    // Ratings are cast to int, which drops any fraction; for example, 3.5 stars is
                    // sent as 3.
                    feedback.setOverallRating((int) overallRatingBar.getRating());
                    feedback.setQualityAudVidRating((int) qualityAudVidRatingBar.getRating());
                    feedback.setContentRating((int) contentRatingBar.getRating());
                    feedback.setSyllabusCoverageRating((int) syllabusCoverageRatingBar.getRating());
                    feedback.setValueForMoneyRating((int) valueForMoneyRatingBar.getRating());
                    feedback.setRecommendToFriendRating((int) recommendToFriendRatingBar.getRating());
                    feedback.setSubjectsWishListText(subjectsWishListText.getText().toString());
                    feedback.setOtherFeedbackText(otherFeedbackText.getText().toString());

                    // Overall rating is the only required field. A value of 0 means no stars were
                    // chosen, and in that case nothing is sent.
                    if(feedback.getOverallRating()==0)
                    {
                        Toast toast = Toast.makeText(getApplicationContext(),"Please Rate Overall Usability.",Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                    else {
                        Toast toast = Toast.makeText(getApplicationContext(),
                                "OverallRating = " + feedback.getOverallRating(), Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.BOTTOM, 0, 0);
                        toast.show();
                        // The task runs with the static context, so it relies on onCreate having
                        // set feedbackContext before the button can be pressed.
                        new FeedbackBackgroundTask(feedbackContext).execute(feedback);
                    }
                }
            });

        }
        catch (Exception e)
        {
            e.printStackTrace();
            Log.d("Exception**","feedbackActivity");
            Intent intent = new Intent(FeedBackActivity.this, SplashScreen.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

    }

    @Override
    protected void onDestroy()
    {
        // The statics are cleared only if no newer instance has replaced them; otherwise a second
        // open screen would lose its references.
        if (instance == this)
        {
            instance = null;
        }
        if (feedbackContext == this)
        {
            feedbackContext = null;
        }
        super.onDestroy();
    }

}
