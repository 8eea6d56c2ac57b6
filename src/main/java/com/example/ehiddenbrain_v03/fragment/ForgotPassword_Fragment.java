/*
 * Shows a form for a registered mobile number and starts ForgotPasswordBackgroundTask once the
 * entry is exactly 10 characters long. The stored user list is read once when the view is built
 * and serves two purposes: it pre-fills the number field from the first user, and it decides which
 * task arguments are used. Views and the entered number are held in static fields, so they are
 * shared by every instance of this fragment. onCreateView must run before a click, because the
 * click handlers read those fields.
 */
package com.example.ehiddenbrain_v03.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.example.ehiddenbrain_v03.R;
import com.example.ehiddenbrain_v03.activity.MainActivity;
import com.example.ehiddenbrain_v03.background.ForgotPasswordBackgroundTask;
import com.example.ehiddenbrain_v03.database.UserTableHelper;
import com.example.ehiddenbrain_v03.pojo.User;
import com.example.ehiddenbrain_v03.toast.CustomToast;
import com.example.ehiddenbrain_v03.utility.Utils;

import java.util.List;

/*Fragment responsible for forgot password requests.*/
public class ForgotPassword_Fragment extends Fragment implements View.OnClickListener {
    private static View rootView;
    public static EditText mobile, emailId;
    private static Button forgotButton, backButton;
    public static String mobileNo = "";
    public static int userId = -1;
    UserTableHelper userTableHelper;
    List<User> users;

    public ForgotPassword_Fragment() {
        Log.d("Forgot Password", "In Forgot Password Fragment");
    }

    private void setButtonListeners() {
        backButton.setOnClickListener(this);
        forgotButton.setOnClickListener(this);
    }

    private void sendPasswordRequest() {
        mobileNo = mobile.getText().toString();
        // The three tests together reject any length other than 10, e.g. "98765" or an empty
        // entry; the characters themselves are never checked to be digits.
        if (mobileNo.equals("") || mobileNo.length() < 10 || mobileNo.length() > 10) {
            new CustomToast().Show_Toast(getActivity(), rootView,
                    "Please enter your Mobile Number");
            return;
        }
        //If an user is already in database then request send with id

        if (users != null && users.size() > 0 && users.get(0).getId() != Utils.GUEST_UID) {
            // When a stored user other than the default user 801098 exists, the task gets the
            // user list and no mobile argument. Otherwise it gets only the typed number.
            new ForgotPasswordBackgroundTask(users).execute();
        } else {
            //else without id
            new ForgotPasswordBackgroundTask(null).execute(mobileNo);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backToLoginBtn:
                new MainActivity().replaceLoginFragment();
                break;
            case R.id.forgot_button:
                sendPasswordRequest();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflation comes first because initViews looks up the widgets inside rootView, and the
        // listeners are attached only after those fields have been assigned.
        rootView = inflater.inflate(R.layout.forgotpassword_layout_upgrade, container, false);
        initViews();
        setButtonListeners();
        return rootView;
    }

    // Initiate View
    private void initViews() {
        userTableHelper = new UserTableHelper(MainActivity.context);
        // The list is read only here, so users stored after the view was created are not seen by
        // sendPasswordRequest.
        users = userTableHelper.getAllUsers();
        mobile = (EditText) rootView.findViewById(R.id.registered_mobile);
        forgotButton = (Button) rootView.findViewById(R.id.forgot_button);
        backButton = (Button) rootView.findViewById(R.id.backToLoginBtn);


        // Pre-fills the number of the first stored user, which is the same user whose id decides
        // which task arguments are sent.
        if (users.size() > 0)
            mobile.setText(users.get(0).getMobile_no());
    }
}
