/*
 * Shows a non-cancelable error dialog that closes the app when OK is pressed. No background work
 * is done: doInBackground returns null, and the task exists only for its UI-thread callbacks.
 * onPreExecute builds the dialog from the static context exposed by whichever listed activity
 * class the task was given. onPostExecute then fills in that builder and shows the dialog. Only
 * the AppCompatActivity constructor stores an activity, and with the Context constructor
 * onPostExecute shows nothing.
 */
package com.example.ehiddenbrain_v03.background;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.example.ehiddenbrain_v03.activity.ContactUsActivity;
import com.example.ehiddenbrain_v03.activity.DisplayChaptersActivity;
import com.example.ehiddenbrain_v03.activity.DisplaySubjectsActivity;
import com.example.ehiddenbrain_v03.activity.DisplayUnitsActivity;
import com.example.ehiddenbrain_v03.activity.FeedBackActivity;
import com.example.ehiddenbrain_v03.activity.HelperMainActivity;
import com.example.ehiddenbrain_v03.activity.HomeScreenActivity;
import com.example.ehiddenbrain_v03.activity.MainActivity;
import com.example.ehiddenbrain_v03.activity.PrePaymentActivity;
import com.example.ehiddenbrain_v03.activity.SplashScreen;
import com.example.ehiddenbrain_v03.activity.TermsAndConditionsActivity;
import com.example.ehiddenbrain_v03.activity.TopicDetailsActivity;
import com.example.ehiddenbrain_v03.activity.UserProfileActivity;
import com.example.ehiddenbrain_v03.activity.VerificationActivity;
import com.example.ehiddenbrain_v03.activity.VideoViewActivity;
import com.example.ehiddenbrain_v03.pojo.GuestUser;

public class ExitAppBackgroundTask extends AsyncTask<GuestUser, String, String> {


    /**
     * This is set only by the activity constructor. It decides which static context builds the
     * dialog and which activity is finished on OK.
     */
    AppCompatActivity activity;
    AlertDialog alertDialog;
    AlertDialog.Builder builder;

    /**
     * The context argument is not stored, so activity stays null and onPostExecute skips the
     * dialog.
     */
    public ExitAppBackgroundTask(Context context) {
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    public ExitAppBackgroundTask(AppCompatActivity activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(GuestUser... guestUsers) {
        // There is nothing to compute, so the result passed to onPostExecute is always null and is
        // not read.
        return null;
    }

    @Override
    protected void onPostExecute(String response) {
        // builder comes from onPreExecute, which assigns it in the branch matching the activity's
        // class.
        if(activity!=null) {
            builder.setTitle("Oops!!!");
            builder.setMessage("Something went wrong...Press OK to exit the App...You can restart the app. If you still facing the issues, whatsapp us on 5550123456  ")
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Log.d("Exception**", "onPostExecuteExitApp");
                            // On API 21 and above, finishAffinity closes this activity together
                            // with the activities below it in the same task. On older versions,
                            // only this activity is finished and the process is then ended with
                            // System.exit(0).
                            if (Build.VERSION.SDK_INT >= 21) {
                                activity.finishAffinity();
                            } else {
                                activity.finish();
                                System.exit(0);
                            }
                        }
                    });
            alertDialog = builder.create();
            alertDialog.show();
        }
         super.onPostExecute(response);
    }

    @Override
    protected void onPreExecute() {

        // Each branch uses the static context published by the matching activity class rather than
        // the activity field itself. The checks run top to bottom, so the first class that matches
        // decides the context.
        if (activity instanceof HomeScreenActivity) {
            builder = new AlertDialog.Builder(HomeScreenActivity.homeScreenContext);
        } else if (activity instanceof MainActivity) {
            builder = new AlertDialog.Builder(MainActivity.context);
        } else if (activity instanceof DisplayChaptersActivity) {
            builder = new AlertDialog.Builder(DisplayChaptersActivity.chapterContext);
        } else if (activity instanceof DisplaySubjectsActivity) {
            builder = new AlertDialog.Builder(DisplaySubjectsActivity.contextSubject);
        } else if (activity instanceof DisplayUnitsActivity) {
            builder = new AlertDialog.Builder(DisplayUnitsActivity.contextUnit);
        } else if (activity instanceof FeedBackActivity) {
            builder = new AlertDialog.Builder(FeedBackActivity.feedbackContext);
        } else if (activity instanceof UserProfileActivity) {
            builder = new AlertDialog.Builder(UserProfileActivity.userProfileContext);
        } else if (activity instanceof VerificationActivity) {
            builder = new AlertDialog.Builder(VerificationActivity.verificationContext);
        } else if (activity instanceof VideoViewActivity) {
            builder = new AlertDialog.Builder(VideoViewActivity.videoViewContext);
        } else if (activity instanceof PrePaymentActivity) {
            builder = new AlertDialog.Builder(PrePaymentActivity.prePaymentContext);
        } else if (activity instanceof HelperMainActivity) {
            builder = new AlertDialog.Builder(HelperMainActivity.context);
        }else if (activity instanceof SplashScreen) {
            builder = new AlertDialog.Builder(SplashScreen.splashContext);
        }else if (activity instanceof TermsAndConditionsActivity) {
            builder = new AlertDialog.Builder(TermsAndConditionsActivity.contextTnC);
        }else if (activity instanceof TopicDetailsActivity) {
            builder = new AlertDialog.Builder(TopicDetailsActivity.contextTopicDetails);

        }else if (activity instanceof ContactUsActivity) {
            builder = new AlertDialog.Builder(ContactUsActivity.contextContactUs);
        }


        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(String... server_response) {
        super.onProgressUpdate(server_response);
    }
}
