/*
 * Collects signup details, checks them in a fixed order and, when every check passes, builds a
 * User and hands it to NewVerifyBackgroundTask. onCreateView inflates the layout, binds the
 * widgets into static fields through initViews, wires the click listeners and asks Firebase
 * Dynamic Links for a pending link on the host activity's intent. If that link yields a refer
 * code, the code goes into REFERBY, the refer field is masked and disabled, and isReferredFromLink
 * tells submitSignup not to overwrite REFERBY from the field. A tap on the signup button runs
 * submitSignup, which reads the static widgets, so onCreateView must have run first.
 */
package com.example.ehiddenbrain_v03.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.example.ehiddenbrain_v03.R;
import com.example.ehiddenbrain_v03.activity.MainActivity;
import com.example.ehiddenbrain_v03.background.NewVerifyBackgroundTask;
import com.example.ehiddenbrain_v03.database.UserTableHelper;
import com.example.ehiddenbrain_v03.pojo.User;
import com.example.ehiddenbrain_v03.toast.CustomToast;
import com.example.ehiddenbrain_v03.utility.Utils;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NewSignupFragment extends Fragment implements View.OnClickListener {
    /**
     * Refer code used by isInvalidReferCode; being static, it is shared by all instances and keeps
     * its last value until submitSignup or the link callback assigns it again.
     */
    public static String REFERBY = "";
    /**
     * These static widget references are rebound on every inflation, so they always point at the
     * most recently created layout.
     */
    private static EditText emailInput, passwordInput, firstNameInput,
            mobileInput, confirmPasswordInput, referCodeInput;
    private static Button signUpButton;
    private static TextView alreadyUserText;
    private static CheckBox termsCheckBox;
    /**
     * Set to true only by the dynamic-link callback and cleared each time a new view is inflated,
     * so it does not carry over to later instances of the fragment.
     */
    private static boolean isReferredFromLink = false;
    public static View view;


    // Empty public constructor
    public NewSignupFragment() {
    }

    /**
     * Method to signup once Signup button is clicked
     */
    private void submitSignup() {
        String name = firstNameInput.getText().toString();
        String mobile = mobileInput.getText().toString();
        String email = emailInput.getText().toString();
        String pass = passwordInput.getText().toString();
        String confirmPass = confirmPasswordInput.getText().toString();
        // When the code came from a dynamic link, the field only shows a mask, so REFERBY keeps
        // the code taken from the link.
        if (!isReferredFromLink) {
            REFERBY = referCodeInput.getText().toString();
        }

        Pattern p = Pattern.compile("\\b[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}\\b");
        Matcher m = p.matcher(email.trim());

        // The checks run in this order, and the first failure shows one toast and stops, so a
        // single tap reports only one problem; values are not trimmed, so a field holding only
        // spaces counts as filled.
        if ((name.equals("")) || (name.length() == 0) || (email.equals("")) || (email.length() == 0) || (mobile.equals("")) || (mobile.length() == 0) || (pass.equals("")) || (pass.length() == 0) || (confirmPass.equals("")) || (confirmPass.length() == 0)) {
            new CustomToast().Show_Toast(getActivity(), view, "All fields are required.");
        } else if (isInvalidReferCode()) {
                // This check comes before the e-mail check, so a bad refer code is reported even
                // when the e-mail is also wrong.
                new CustomToast().Show_Toast(getActivity(), view, "Please enter valid Refer code.");
        } else if (!m.matches()) {
            new CustomToast().Show_Toast(getActivity(), view, "Your Email Id is Invalid.");
        } else if (!confirmPass.equals(pass)) {
            new CustomToast().Show_Toast(getActivity(), view, "Both password doesn't match.");
        } else if (pass.length() <= 5) {
            // A password of five or fewer characters is rejected, so "abcde" fails and "abcdef"
            // passes.
            new CustomToast().Show_Toast(getActivity(), view, "Password must consists at least 6 characters.");
        } else if (mobile.length() != 10) {
            // Only the character count is tested, so any ten characters pass this step.
            new CustomToast().Show_Toast(getActivity(), view, "Please enter valid 10 digit mobile number.");
        } else if (name.length() <= 2) {
            // A name of one or two characters is rejected, e.g. "Al" fails and "Ali" passes.
            new CustomToast().Show_Toast(getActivity(), view, "Please enter valid name.");
        } else if (termsCheckBox.isChecked() == false) {
            new CustomToast().Show_Toast(getActivity(), view, "Please select Terms and Conditions.");
        } else {
            // Save the Data in Database
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            Date currentDateTime = new Date();

            UserTableHelper db = new UserTableHelper(getActivity());

            User user = new User();
            user.setEmail_id(email);
            user.setFirst_name(name);
            // The last-name field is filled from Utils.getUniqueIMEIId, not from a form field.
            user.setLast_name(Utils.getUniqueIMEIId(MainActivity.context));
            user.setMobile_no(mobile);
            user.setUser_password(pass);
            user.setBuild_no(Utils.getBrandAndModel());
            user.setAndroid_id(Utils.getAndroidId());
            // Both timestamps are formatted from the same Date, so the created and updated times
            // are identical on a new record.
            user.setCreated_datetime(df.format(currentDateTime));
            user.setUpdated_datetime(df.format(currentDateTime));

            // Inserting User
            Log.d("Insert: ", getActivity().getDatabasePath("user_manager_ispirit_63").toString());
            // The validated User is passed to NewVerifyBackgroundTask; the fragment makes no
            // further use of the result.
            new NewVerifyBackgroundTask().execute(user);

            // Reading all contacts
            Log.d("Reading: ", "Reading all contacts..");
            // Every stored user is read back only to write each one to the debug log; the list is
            // used for nothing else.
            List<User> users = db.getAllUsers();

            Log.d("Size: ", Integer.toString(users.size()));

            for (User cn : users) {
                String log = "Id: " + cn.getId() + " ,Name: "
                        + cn.getFirst_name() + " ,Phone: "
                        + cn.getEmail_id() + " Date: "
                        + cn.getCreated_datetime();
                // Writing Contacts to log
                Log.d("Name: ", log);
            }
        }
    }

    /**
     * Method to check if input refer code is valid or invalid
     *
     * @return true if invalid
     */
    private boolean isInvalidReferCode() {

        Log.d("%%%", "RF " + REFERBY);
        // An empty code counts as no referral and six or more characters are accepted as is; a
        // shorter code is accepted only if Double.parseDouble parses it, so "123" and "12.5" pass
        // while "12a" is rejected.
        if (REFERBY.equals("")) {
            Log.d("%%%", "null");
            return false;
        } else if (REFERBY.length() >= 6) {
            Log.d("%%%", "contains length mn 6");
            return false;
        } else {
            try {
                // Any exception thrown while parsing lands in the catch below and marks the code
                // invalid.
                Double.parseDouble(REFERBY);
                Log.d("%%%", "contains number");
                return false;
            } catch (Exception e) {
                Log.d("%%%", "contains other");
                return true;
            }
        }
    }


    private void setClickListeners() {
        signUpButton.setOnClickListener(this);
        alreadyUserText.setOnClickListener(this);
    }

    private void initViews() {
        firstNameInput = (EditText) view.findViewById(R.id.firstName);
        emailInput = (EditText) view.findViewById(R.id.userEmailId);
        mobileInput = (EditText) view.findViewById(R.id.mobileNumber);
        passwordInput = (EditText) view.findViewById(R.id.password);
        confirmPasswordInput = (EditText) view.findViewById(R.id.confirmPassword);
        signUpButton = (Button) view.findViewById(R.id.signUpBtn);
        alreadyUserText = (TextView) view.findViewById(R.id.already_user);
        referCodeInput = (EditText) view.findViewById(R.id.referid);
        termsCheckBox = (CheckBox) view.findViewById(R.id.terms_conditions);
    }

    @Override
    public void onClick(View v) {
        // Only the signup button and the already-user text are handled; any other id does nothing.
        switch (v.getId()) {
            case R.id.signUpBtn:
                submitSignup();
                break;
            case R.id.already_user:
                // Hands off to replaceLoginFragment on a MainActivity created here.
                new MainActivity().replaceLoginFragment();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        // view is assigned before initViews because initViews and the toasts look up and anchor on
        // it.
        view = inflater.inflate(R.layout.upgraded_signup_layout, container, false);
        initViews();
        setClickListeners();
        isReferredFromLink = false;

        // The link result arrives later in a callback, so a code typed before it arrives can still
        // be replaced by the link's code; listeners tied to an activity are removed by the Tasks
        // API when that activity stops.
        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(getActivity().getIntent())
                .addOnSuccessListener(MainActivity.getInstance(), new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                        // A null result means no link was present, so the form stays as the user
                        // filled it.
                        if (pendingDynamicLinkData != null) {
                            Uri deepLink = pendingDynamicLinkData.getLink();
                            Log.e("&&&", "onSuccess: " + deepLink.toString());
                            String linkValue = deepLink.toString();
                            try {
                                // Takes everything after the last "=": a link ending in "=AB12"
                                // yields "AB12", and a link with no "=" gives index 0 and so the
                                // whole link text.
                                String uid = linkValue.substring(linkValue.lastIndexOf("=") + 1);
                                Log.e("&&&", "Uid= " + uid);
                                //Fetched refercode from link
                                if (uid != null && !uid.equals("")) {
                                    // Reached only for a non-empty value, so a link ending in "="
                                    // leaves REFERBY and the field as they were.
                                    REFERBY = uid;
                                    isReferredFromLink = true;
                                    // The field shows only a mask and is disabled; the real code
                                    // is held in REFERBY.
                                    referCodeInput.setText("******");
                                    referCodeInput.setEnabled(false);
                                }
                            } catch (Exception e) {
                                Log.e("&&&", "Error: " + e.toString());
                            }
                        }
                    }
                })
                .addOnFailureListener(MainActivity.getInstance(), new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // On failure only a log entry is written, and the form goes on using
                        // whatever refer code was typed.
                        Log.e("&&&", "getDynamicLink:onFailure", e);
                    }
                });
        return view;

    }
}
