/*
 * Guest sign-in screen: checks that the typed mobile number has exactly 10 characters and passes
 * it inside a GuestUser to GuestBackgroundTask. An empty field shakes the form and shows a toast.
 * Any other wrong length shows only a toast, without the shake. The views and the animation are
 * static fields, so they are shared by all instances of this fragment.
 */
package com.example.ehiddenbrain_v03.fragment;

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

import androidx.fragment.app.Fragment;

import com.example.ehiddenbrain_v03.R;
import com.example.ehiddenbrain_v03.background.GuestBackgroundTask;
import com.example.ehiddenbrain_v03.pojo.GuestUser;
import com.example.ehiddenbrain_v03.toast.CustomToast;

public class Guest_Login_Fragment extends Fragment implements View.OnClickListener {
    private static View rootView;
    private static EditText mobileNumberField;
    private static Button loginButton;
    private static LinearLayout loginLayout;
    private static Animation shakeAnimation;

    private void submitGuestLogin() {

        String mobileNumber = mobileNumberField.getText().toString();

        // Both tests detect the same case, an empty field; only this branch plays the shake
        // animation.
        if (mobileNumber.equals("") || mobileNumber.length() == 0) {
            loginLayout.startAnimation(shakeAnimation);
            new CustomToast().Show_Toast(getActivity(), rootView,
                    "Enter Mobile Number.");
        } else if (mobileNumber.length() != 10)
            new CustomToast().Show_Toast(getActivity(), rootView,
                    "Please enter valid 10 digit mobile number.");
        else {
            GuestUser user = new GuestUser();
            user.setMobileNumber(mobileNumber);
            // Logs where the user_manager_ispirit_63 database file lives on the device.
            Log.d("Insert: ", getActivity().getDatabasePath("user_manager_ispirit_63").toString());

            new GuestBackgroundTask().execute(user);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.guestLoginBtn2:
                Log.d("Guest Login", "Guest login buttonDownload clicked");
                submitGuestLogin();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflation has to come before initViews, which looks up the field, the button and the
        // layout inside rootView.
        rootView = inflater.inflate(R.layout.guest_login_layout, container, false);
        initViews();
        setButtonListener();
        return rootView;
    }

    // Set Click Listener for Button
    private void setButtonListener() {
        loginButton.setOnClickListener(this);
    }

    // Initiate views
    private void initViews() {
        getActivity().getSupportFragmentManager();
        mobileNumberField = (EditText) rootView.findViewById(R.id.mobileNumber2);
        loginButton = (Button) rootView.findViewById(R.id.guestLoginBtn2);
        loginLayout = (LinearLayout) rootView.findViewById(R.id.guest_login_layout);

        shakeAnimation = AnimationUtils.loadAnimation(getActivity(),
                R.anim.shake);
    }
}
