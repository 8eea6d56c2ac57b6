/*
 * Login screen that takes a name and a mobile number, validates them and passes them in a User to
 * LoginBackgroundTask. It also offers links to sign up and to recover a forgotten password. Each
 * click first reloads the stored users, so the sign-up link can refuse when a user other than
 * Utils.GUEST_UID is already stored. Otherwise the links start a background task and replace
 * frameContainer with NewSignupFragment or ForgotPassword_Fragment. Views, the fragment manager
 * and the entered mobile number are static fields, so they are shared across instances; initViews
 * must run before any click.
 */
package com.example.ehiddenbrain_v03.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.example.ehiddenbrain_v03.R;
import com.example.ehiddenbrain_v03.activity.MainActivity;
import com.example.ehiddenbrain_v03.background.ForgotLoginDetailAfterReinstallBackgroundTask;
import com.example.ehiddenbrain_v03.background.ForgotPasswordDeviceIdBackgroundTask;
import com.example.ehiddenbrain_v03.background.LoginBackgroundTask;
import com.example.ehiddenbrain_v03.database.UserTableHelper;
import com.example.ehiddenbrain_v03.pojo.User;
import com.example.ehiddenbrain_v03.toast.CustomToast;
import com.example.ehiddenbrain_v03.utility.Utils;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Login_Fragment extends Fragment implements View.OnClickListener {
    private static View rootView;
    public static FragmentManager fragmentManager;
    public static EditText mobileNumber;
    private static Button loginButton;
    private static TextView forgotPasswordText, createAccountText;
    /**
     * Bound to the login_name view; its text is used as the user's first name.
     */
    public static EditText emailid;
    public static String mobile;
    UserTableHelper userTableHelper;
    List<User> users;
    AlertDialog dialog;
    AlertDialog.Builder dialogBuilder;
    String registeredEmail;

    private static LinearLayout loginLayout;
    private static Animation shakeAnimation;

    /**
     * Checks run in a fixed order: empty mobile (with a shake), empty name, a length other than
     * 10, then the email pattern; e.g. an empty name with mobile "12345" shows "Enter name."
     * because the name is checked before the length.
     */
    private void validateAndLogin() {
        String name = emailid.getText().toString();
        String mobileNo = mobileNumber.getText().toString();
        String email = "sample@gmail.com";
        Pattern p = Pattern.compile("\\b[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}\\b");
        // The pattern is matched against the fixed email literal above, not against a field, and
        // that same literal is stored on the User.
        Matcher m = p.matcher(email);
        if (mobileNo.equals("")) {
            loginLayout.startAnimation(shakeAnimation);
            new CustomToast().Show_Toast(getActivity(), rootView,
                    "Enter both credentials.");
        } else if (name.equalsIgnoreCase("")) {
            new CustomToast().Show_Toast(getActivity(), rootView,
                    "Enter name.");
        } else if (mobileNo.length() != 10)
            new CustomToast().Show_Toast(getActivity(), rootView,
                    "Enter 10 digit valid mobile number.");
        else if (!m.find())
            new CustomToast().Show_Toast(getActivity(), rootView,
                    "Your Email Id is Invalid.");
        else {
            User user = new User();
            user.setEmail_id(email);
            user.setMobile_no(mobileNo);
            user.setFirst_name(name);
            // The number is stored in the static mobile field before the task starts, so other
            // code can read it while the task runs.
            mobile = user.getMobile_no();
            new LoginBackgroundTask().execute(user);
        }
    }

    private void setButtonListeners() {
        loginButton.setOnClickListener(this);
        forgotPasswordText.setOnClickListener(this);
        createAccountText.setOnClickListener(this);
    }

    private void initViews() {
        Log.d("wwiiw**", "initViews....");
        // One builder is reused for each dialog, so the title and message are set again every time
        // it is shown.
        dialogBuilder = new AlertDialog.Builder(MainActivity.context);
        userTableHelper = new UserTableHelper(MainActivity.context);
        fragmentManager = getActivity().getSupportFragmentManager();
        emailid = (EditText) rootView.findViewById(R.id.login_name);
        mobileNumber = (EditText) rootView.findViewById(R.id.mobileNumber1);
        loginButton = (Button) rootView.findViewById(R.id.loginBtn);
        forgotPasswordText = (TextView) rootView.findViewById(R.id.forgot_password);
        createAccountText = (TextView) rootView.findViewById(R.id.createAccount);
        loginLayout = (LinearLayout) rootView.findViewById(R.id.login_layout);
        shakeAnimation = AnimationUtils.loadAnimation(getActivity(),
                R.anim.shake);
    }

    @Override
    public void onClick(View v) {
        // Reloads the users on every click, so the sign-up branch sees users saved since the view
        // was created.
        users = userTableHelper.getAllUsers();
        switch (v.getId()) {
            case R.id.loginBtn:
                validateAndLogin();
                break;
            case R.id.createAccount:
                // A new account is offered only when no user but the default user 801098 is
                // stored. Otherwise the dialog shows the first user's stored email and only closes.
                if (users.size() > 0 && users.get(0).getId() != Utils.GUEST_UID) {
                    registeredEmail = users.get(0).getEmail_id();
                    dialogBuilder.setTitle("Oops!!!");
                    dialogBuilder.setMessage("You already signed-up...For LOG-IN use registered email id: " + registeredEmail)
                            .setCancelable(false)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            });
                    dialog = dialogBuilder.create();
                    dialog.show();
                } else {
                    // Runs only when there are no stored users, or when the first stored one is
                    // the guest; the task starts before the signup fragment replaces this one.
                    new ForgotPasswordDeviceIdBackgroundTask(1).execute();
                    // Replace signup frgament with animation
                    fragmentManager
                            .beginTransaction()
                            .setCustomAnimations(R.anim.right_enter, R.anim.left_out)
                            .replace(R.id.frameContainer, new NewSignupFragment(),
                                    "NewSignUpFragment").commit();

                }
                break;
            case R.id.forgot_password:
                if (users.size() >= 0) {
                    new ForgotLoginDetailAfterReinstallBackgroundTask(0).execute();
                }
                // Replace forgot password fragment with animation
                fragmentManager
                        .beginTransaction()
                        .setCustomAnimations(R.anim.right_enter, R.anim.left_out)
                        .replace(R.id.frameContainer, new ForgotPassword_Fragment(),
                                "ForgotPassword_Fragment").commit();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflation has to come before initViews, which finds every widget inside rootView; the
        // listeners are attached only after those fields are set.
        rootView = inflater.inflate(R.layout.login_layout_upgrade, container, false);
        initViews();
        setButtonListeners();
        return rootView;
    }
}
