/*
 * A signup form that also asks for college, university and department checks the inputs in a fixed
 * order and, when every check passes, hands a filled User to SignUpBackgroundTask. onCreateView
 * inflates the layout, binds the widgets into static fields, wires the click listeners and starts
 * UDAS_Background_Task to fill the university and department spinners. The inflated view is copied
 * into UniFragment.view, which that task reads, and the spinners are exposed through static
 * getters. submitSignup runs from the signup button and relies on onCreateView having bound the
 * static widgets.
 */
package com.example.ehiddenbrain_v03.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.example.ehiddenbrain_v03.R;
import com.example.ehiddenbrain_v03.activity.MainActivity;
import com.example.ehiddenbrain_v03.background.SignUpBackgroundTask;
import com.example.ehiddenbrain_v03.background.UDAS_Background_Task;
import com.example.ehiddenbrain_v03.database.UserTableHelper;
import com.example.ehiddenbrain_v03.pojo.User;
import com.example.ehiddenbrain_v03.toast.CustomToast;
import com.example.ehiddenbrain_v03.utility.Utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SignUp_Fragment extends Fragment implements View.OnClickListener {
    /**
     * These static widget references are shared by all instances and rebound on each inflation, so
     * they refer to the newest layout.
     */
    private static EditText emailInput, passwordInput,
            firstNameInput, mobileInput, confirmPasswordInput, collegeInput;
    private static Spinner universitySpinner, departmentSpinner;
    private static Button signUpButton;
    private static TextView alreadyUserText;
    private static CheckBox termsCheckBox;
    public static View view;


    // Empty public constructor
    public SignUp_Fragment() {

    }

    /**
     * Method to submit all fields and validate them
     */
    private void submitSignup() {
        String name = firstNameInput.getText().toString();
        String mobile = mobileInput.getText().toString();
        String email = emailInput.getText().toString();
        String college = collegeInput.getText().toString();
        // getSelectedItem() returns null when a spinner has no items, so both spinners need at
        // least one entry, such as the placeholder, before the button is tapped.
        String university = universitySpinner.getSelectedItem().toString();
        String department = departmentSpinner.getSelectedItem().toString();
        String password = passwordInput.getText().toString();
        String confirmPassword = confirmPasswordInput.getText().toString();

        // Uses the same e-mail rule as NewSignupFragment: a final part of 2 to 4 letters, matched
        // against the whole trimmed text.
        Pattern p = Pattern.compile("\\b[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}\\b");
        Matcher m = p.matcher(email.trim());

        if ((name.equals("")) || (name.length() == 0) || (email.equals("")) ||
                (email.length() == 0) || (mobile.equals("")) || (mobile.length() == 0) || (college.equals("")) ||
                (college.length() == 0) || (university.equals("")) || (university.length() == 0) ||
                (department.equals("")) || (department.length() == 0) || (password.equals("")) ||
                (password.length() == 0) || (confirmPassword.equals("")) || (confirmPassword.length() == 0)) {
            new CustomToast().Show_Toast(getActivity(), view, "All fields are required.");
        } else if (!m.matches()) {
            new CustomToast().Show_Toast(getActivity(), view, "Your Email Id is Invalid.");
        } else if (university.equalsIgnoreCase("SELECT UNIVERSITY") || university.contains("-------")) {
            // Reached for the placeholder entry, compared ignoring case, or for any entry
            // containing seven dashes in a row; the department check below works the same way.
            new CustomToast().Show_Toast(getActivity(), view, "Please select valid University.");
        } else if (department.equalsIgnoreCase("SELECT DEPARTMENT") || department.contains("-------")) {
            new CustomToast().Show_Toast(getActivity(), view, "Please select valid Department.");
        } else if (!confirmPassword.equals(password)) {
            new CustomToast().Show_Toast(getActivity(), view, "Both password doesn't match.");
        } else if (password.length() <= 5) {
            // Example: "abcde" is rejected and "abcdef" passes.
            new CustomToast().Show_Toast(getActivity(), view, "Password must consists at least 6 characters.");
        } else if (termsCheckBox.isChecked() == false) {
            // Here the terms checkbox is tested before mobile length and name, so the order of
            // messages differs from NewSignupFragment.
            new CustomToast().Show_Toast(getActivity(), view, "Please select Terms and Conditions.");
        } else if (mobile.length() != 10) {
            // Only the length is tested, so any ten characters pass.
            new CustomToast().Show_Toast(getActivity(), view, "Please enter valid 10 digit mobile number.");
        } else if (name.length() <= 2) {
            new CustomToast().Show_Toast(getActivity(), view, "Please enter valid name.");
        } else {
            // Save the Data in Database
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            // One Date feeds both timestamps, so the created and updated times match on a new
            // record.
            Date currentDateTime = new Date();

            UserTableHelper db = new UserTableHelper(getActivity());

            User user = new User();
            user.setEmail_id(email);
            user.setFirst_name(name);
            // The last name is filled from Utils.getUniqueIMEIId, not from a form field.
            user.setLast_name(Utils.getUniqueIMEIId(MainActivity.context));
            user.setMobile_no(mobile);
            user.setCollege_name(college);
            user.setUniversity_name(university);
            user.setDepartment_name(department);
            user.setUser_password(password);
            user.setBuild_no(Utils.getBrandAndModel());
            user.setAndroid_id(Utils.getAndroidId());
            user.setCreated_datetime(df.format(currentDateTime));
            user.setUpdated_datetime(df.format(currentDateTime));

            // Inserting User
            Log.d("Insert: ", getActivity().getDatabasePath("user_manager_ispirit_63").toString());
            // SignUpBackgroundTask receives the User with college, university and department set,
            // which NewSignupFragment does not set.
            new SignUpBackgroundTask().execute(user);

            // Reading all contacts
            Log.d("Reading: ", "Reading all contacts..");
            // Stored users are read back right after the hand-off and written to the debug log;
            // the list is used for nothing else.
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
     * Method to Start UDAS Sync
     */
    private void startUdasSync() {
        // UDAS_Background_Task fills the spinners it finds in UniFragment.view.
        UniFragment.view = view;
        UDAS_Background_Task udas_background_task = new UDAS_Background_Task();
        udas_background_task.execute();
    }

    private void setClickListeners() {
        signUpButton.setOnClickListener(this);
        alreadyUserText.setOnClickListener(this);
    }

    /**
     * Returns the department spinner of the most recently inflated layout, or null if none has
     * been inflated yet.
     */
    public static Spinner getDepartmentName(){
        return departmentSpinner;
    }

    /**
     * Returns the university spinner of the most recently inflated layout, or null if none has
     * been inflated yet.
     */
    public static Spinner getUniversityName(){
        return universitySpinner;
    }

    private void initViews() {
        firstNameInput = (EditText) view.findViewById(R.id.firstName);
        emailInput = (EditText) view.findViewById(R.id.userEmailId);
        mobileInput = (EditText) view.findViewById(R.id.mobileNumber);
        universitySpinner = (Spinner) view.findViewById(R.id.universityName);
        departmentSpinner = (Spinner) view.findViewById(R.id.departmentName);
        passwordInput = (EditText) view.findViewById(R.id.password);
        confirmPasswordInput = (EditText) view.findViewById(R.id.confirmPassword);
        signUpButton = (Button) view.findViewById(R.id.signUpBtn);
        alreadyUserText = (TextView) view.findViewById(R.id.already_user);
        termsCheckBox = (CheckBox) view.findViewById(R.id.terms_conditions);
        collegeInput = (EditText) view.findViewById(R.id.collegeName);
    }

    @Override
    public void onClick(View v) {
        // Any view id other than these two is ignored.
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
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.signup_layout, container, false);
        view.setBackgroundResource(R.color.dark_purple);
        initViews();
        setClickListeners();
        // Must run after view is assigned, since startUdasSync copies view into UniFragment.view
        // for the task to fill.
        startUdasSync();
        return view;
    }
}
