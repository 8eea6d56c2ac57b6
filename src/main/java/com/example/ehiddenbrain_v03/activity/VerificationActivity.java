/*
 * Runs the OTP verification screen in one of two modes, chosen by LoginBackgroundTask.isOldDevice
 * when the screen is created. In old-device mode it sends a reverse OTP for Login_Fragment.mobile
 * at once, hides the re-signup link, and wires verify and resend to the reverse-OTP tasks. In the
 * other mode the activity itself is the click listener, and onClick routes each view id to the
 * verification, re-signup or resend task. This class only checks that the OTP field is non-empty
 * and builds each task's input; the tasks do the rest. Any exception during setup starts
 * ExitAppBackgroundTask.
 */
package com.example.ehiddenbrain_v03.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.example.ehiddenbrain_v03.R;
import com.example.ehiddenbrain_v03.background.CheckReverseOtpBackgroundTask;
import com.example.ehiddenbrain_v03.background.ExitAppBackgroundTask;
import com.example.ehiddenbrain_v03.background.LoginBackgroundTask;
import com.example.ehiddenbrain_v03.background.ReSignUpBackgroundTask;
import com.example.ehiddenbrain_v03.background.ReVerificationOtpBackgroundTask;
import com.example.ehiddenbrain_v03.background.ReVerificationPinBackgroundTask;
import com.example.ehiddenbrain_v03.background.SendReverseOtpBackgroundTask;
import com.example.ehiddenbrain_v03.background.VerificationBackgroundTask;
import com.example.ehiddenbrain_v03.database.UserTableHelper;
import com.example.ehiddenbrain_v03.fragment.Login_Fragment;
import com.example.ehiddenbrain_v03.pojo.GuestUser;
import com.example.ehiddenbrain_v03.pojo.User;
import com.example.ehiddenbrain_v03.pojo.Verification;

import java.util.List;

public class VerificationActivity extends AppCompatActivity implements View.OnClickListener {
    public static Context verificationContext;

    EditText otpEditText;
    Verification verification;
    static VerificationActivity verificationInstance;
    public AlertDialog.Builder alertDialogBuilder;
    public AlertDialog alertDialog;
    UserTableHelper userTableHelper;
    List<User> users;

    /**
     * Returns the most recently created instance, or null before any onCreate has run.
     */
    public static VerificationActivity getInstance(){
        return verificationInstance;
    }

    /**
     * Returns true only for "Y" in either case. Null, empty or any other text returns false.
     */
    public boolean isEmailVerified(String isEmailVerifiedString){
        if(isEmailVerifiedString!=null){
            if(isEmailVerifiedString.equalsIgnoreCase("Y"))
                return true;
            else
                return false;
        }else{
            return false;
        }
    }

    /**
     * Uses the same rule as isEmailVerified: true only for "Y" or "y".
     */
    public boolean isMobileVerified(String isEmailVerifiedString){
        if(isEmailVerifiedString!=null){
            if(isEmailVerifiedString.equalsIgnoreCase("Y"))
                return true;
            else
                return false;
        }else{
            return false;
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // In old-device mode, the normal back handling runs first. Then MainActivity is started
        // through the static context and this activity finishes.
        if(LoginBackgroundTask.isOldDevice){
            verificationContext.startActivity(new Intent(verificationContext,MainActivity.class));
            finish();
        }

    }

    @Override
    public void onClick(View v) {

        // A new builder and a new Verification are created on every click. The OTP text is copied
        // before the switch, even for buttons that never use it.
        alertDialogBuilder = new AlertDialog.Builder(VerificationActivity.this);
        verification = new Verification();
        verification.setMobile_otp(String.valueOf(otpEditText.getText()));

        switch (v.getId()) {
            case R.id.verifyButton:
                // An empty field only shows a centred toast. Otherwise the Verification holding
                // the OTP goes to VerificationBackgroundTask along with the static context.
                if (otpEditText.getText().length()==0) {
                    Toast toast = Toast.makeText(getApplicationContext(), "All fields are required.", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {
                        Log.d("verificationContext",String.valueOf(verificationContext));
                        new VerificationBackgroundTask(verificationContext).execute(verification);

                }
                break;

            case R.id.reSignUpTextView:
                alertDialogBuilder.setTitle("I-SPIRIT");
                alertDialogBuilder.setMessage("OLD data will be completely DELETED including All SUBSCRIPTIONS\n...Are you sure???");
                // Because the dialog is not cancelable, back or a tap outside does not close it;
                // only Yes or No does.
                alertDialogBuilder.setCancelable(false).setPositiveButton(
                        "Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                // Re-signup runs only when the helper exists and the cached list
                                // is non-empty. It passes the id of the first user read during
                                // onCreate, so rows added later are not seen here.
                                if (userTableHelper!= null && users.size()>0) {
                                    new ReSignUpBackgroundTask(3).execute(users.get(0).getId());
                                }
                            }
                        });

                alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertDialog = alertDialogBuilder.create();
                alertDialog.show();
                break;

            case R.id.reVerifyOtpButton:

                // The resend tasks take no arguments; each press starts a new task.
                new ReVerificationOtpBackgroundTask().execute();
                break;


            case R.id.reVerifyPinButton:
                new ReVerificationPinBackgroundTask().execute();
                break;
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification_upgraded);

        try {
            // Both static fields are set before anything else in the try block, so the catch below
            // can hand this activity to the exit task.
            verificationContext = VerificationActivity.this;

            verificationInstance = VerificationActivity.this;

            userTableHelper = new UserTableHelper(this);
            // updateIsVerificationAttempted runs before getAllUsers, so the cached user list is
            // read after that update.
            userTableHelper.updateIsVerificationAttempted(-1, 1);
            users = userTableHelper.getAllUsers();


            otpEditText = findViewById(R.id.otpVerify);
            Button verifyButton = findViewById(R.id.verifyButton);
            Button reVerifyOtpbutton = findViewById(R.id.reVerifyOtpButton);
            TextView wrongMobileText = findViewById(R.id.wrongMobileText);
            TextView reSignUpTextView = findViewById(R.id.reSignUpTextView);
            // Html.fromHtml renders the font tag, so "CLICK HERE" appears in its own colour after
            // the plain text.
            reSignUpTextView.setText(Html.fromHtml("In case if you entered WRONG mobile..." + "<font color='#efbfbf'>CLICK HERE</font>"));


            if (LoginBackgroundTask.isOldDevice) {

                // In this mode the reverse OTP request for Login_Fragment.mobile starts as soon as
                // the screen opens, and the resend button repeats the same request.
                new SendReverseOtpBackgroundTask().execute(Login_Fragment.mobile);

                reSignUpTextView.setVisibility(View.GONE);

                verifyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (otpEditText.getText().length() == 0) {
                            Toast toast = Toast.makeText(getApplicationContext(), "All fields are mandatory.", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        } else {
                            // The typed text goes to CheckReverseOtpBackgroundTask as a plain
                            // string instead of inside a Verification.
                            new CheckReverseOtpBackgroundTask().execute(otpEditText.getText().toString());
                        }
                    }
                });


                 reVerifyOtpbutton.setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View v) {
                         new SendReverseOtpBackgroundTask().execute(Login_Fragment.mobile);
                     }
                 });


            } else {
                // Outside old-device mode, all three views share the onClick method above, which
                // switches on the view id.
                verifyButton.setOnClickListener(this);
                reVerifyOtpbutton.setOnClickListener(this);
                reSignUpTextView.setOnClickListener(this);
            }

        }catch (Exception e){
            e.printStackTrace();
            Log.d("Exception**", "displaySubjectsActivity");
            // The exit task receives the instance stored at the top of the try block.
            new ExitAppBackgroundTask(VerificationActivity.getInstance()).execute();
        }


        }

}
