/*
 * Shows the first user row stored locally and lets the user change their university details from
 * here. onCreate wires the back, update and login buttons, then appends the stored values to the
 * profile text views. onResume runs after onCreate and reloads the same row, but uses setText, so
 * it replaces the view text instead of adding to it. Each comma-separated id in the user's role-id
 * field is looked up as a semester, and the names found are joined one per line. The update button
 * swaps the details panel for the university fragment. Any exception while building the screen
 * sends the user back to SplashScreen in a cleared task.
 */
package com.example.ehiddenbrain_v03.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.ehiddenbrain_v03.R;
import com.example.ehiddenbrain_v03.database.SemesterTableHelper;
import com.example.ehiddenbrain_v03.database.UserTableHelper;
import com.example.ehiddenbrain_v03.fragment.UniFragment;
import com.example.ehiddenbrain_v03.pojo.Semester;
import com.example.ehiddenbrain_v03.pojo.User;
import com.example.ehiddenbrain_v03.receiver.ConnectivityReceiver;
import com.example.ehiddenbrain_v03.utility.Utils;

public class UserProfileActivity extends AppCompatActivity {

    Button loginButton,updateUniDetailsButton;
    /**
     * Public and static so other classes can read it. It is set true only when the update flow
     * starts from this screen, and nothing in this class sets it back to false.
     */
    public static boolean updateFromProfile = false;
    LinearLayout userDetailsLayout,updateUniFragLayout;
    /**
     * One fragment instance is created with the activity and reused every time the update button
     * is pressed.
     */
    UniFragment uniFragment = new UniFragment();

    public static ProgressDialog progressDialog;
    static UserProfileActivity userProfileInstance;
    public static Context userProfileContext;

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_user_profile);

            // These static fields point at the most recently created profile screen. Code outside
            // the activity uses them to reach it.
            userProfileInstance=this;
            userProfileContext = UserProfileActivity.this;

            userDetailsLayout = findViewById(R.id.user_details);
            updateUniFragLayout = findViewById(R.id.update_uni_frag);


            Button back = findViewById(R.id.back2);
            updateUniDetailsButton = findViewById(R.id.update_uni_details);
            loginButton = findViewById(R.id.login);

            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });


            // The update button is hidden when the screen is created, and hidden again once the
            // update flow starts.
            updateUniDetailsButton.setVisibility(View.GONE);
            updateUniDetailsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Connectivity is checked first. When offline, only a short toast appears and
                    // the layouts stay as they are.
                    if (!ConnectivityReceiver.isConnected())
                        Toast.makeText(userProfileContext,"No Internet.",Toast.LENGTH_SHORT).show();
                    else {

                        userDetailsLayout.setVisibility(View.GONE);
                        updateUniFragLayout.setVisibility(View.VISIBLE);

                        // The flag is raised before the fragment transaction is committed.
                        updateFromProfile = true;
                        updateUniDetailsButton.setVisibility(View.GONE);

                        // replace puts uniFragment into the update_uni_frag container under the
                        // tag "UniFragment", with enter and exit animations. commit only schedules
                        // the transaction, so the fragment is attached on a later frame.
                        getSupportFragmentManager()
                                .beginTransaction()
                                .setCustomAnimations(R.anim.right_enter, R.anim.left_out)
                                .replace(R.id.update_uni_frag, uniFragment, "UniFragment")
                                .commit();


                    }
                }
            });

            loginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    startActivity(new Intent(userProfileContext, LoginActivity.class));

                }
            });

            // The helper is built from MainActivity's static context rather than from this
            // activity.
            UserTableHelper helper = new UserTableHelper(MainActivity.context);

            // A blank User stands in when the table has no rows. Otherwise the first row returned
            // by getAllUsers is shown.
            User user = new User();
            if (helper.getAllUsers().size() != 0)
                user = helper.getAllUsers().get(0);


            // The login button is visible only when the stored user's id equals Utils.GUEST_UID;
            // for every other id it is hidden.
            if (user != null && user.getId()==Utils.GUEST_UID)
                loginButton.setVisibility(View.VISIBLE);
            else
                loginButton.setVisibility(View.GONE
                );


            // The profile fields are filled only when a first name is present. Without one, the
            // views keep their layout text.
            if (user.getFirst_name() != null) {
                String userName = user.getFirst_name();

                ((TextView) findViewById(R.id.userProfileName)).append(userName);
                // A fixed email literal, compared ignoring case, is shown as "---". A null email,
                // roll number, role id or university name throws in this block and ends in the
                // outer catch.
                if (user.getEmail_id().equalsIgnoreCase("sample@gmail.com"))
                    ((TextView) findViewById(R.id.userProfileEmail)).append("---");
                else
                    ((TextView) findViewById(R.id.userProfileEmail)).append(user.getEmail_id());
                ((TextView) findViewById(R.id.userProfileContact)).append(String.valueOf(user.getMobile_no()));
                // A fixed roll-number literal, compared ignoring case, is shown as "---" instead
                // of its value.
                if(user.getRoll_no().equalsIgnoreCase("guest_hsbdj74wyrwior837"))
                    ((TextView) findViewById(R.id.userProfileRollNumber)).append("---");
                else
                    ((TextView) findViewById(R.id.userProfileRollNumber)).append(String.valueOf(user.getRoll_no()));
                SemesterTableHelper helper2 = new SemesterTableHelper(this);

                // For example, "3,7" splits into "3" and "7", and each is parsed and looked up. If
                // both semesters exist, role becomes "Name3\nName7\n". A piece that fails to
                // parse, such as " 7" with a space, is printed and skipped, and so is an id with
                // no semester, while the other ids are still processed.
                String[] roleId1 = user.getUser_role_id().split(",");
                String role = "";
                for (int i = 0; i < roleId1.length; i++) {
                    try {
                        Semester semester = helper2.getSemesterById(Integer.parseInt(roleId1[i]));
                        if (semester != null)
                            role += semester.getName() + "\n";
                    } catch (Exception eee) {
                        eee.printStackTrace();
                    }

                }

                ((TextView) findViewById(R.id.userProfileDepartment)).append(role);
                // The university value "zzOther", in any case, is displayed as dashes.
                if(user.getUniversity_name().equalsIgnoreCase("zzOther"))
                    ((TextView) findViewById(R.id.userProfileUniversity)).append("- - - -");
                else
                    ((TextView) findViewById(R.id.userProfileUniversity)).append(String.valueOf(user.getUniversity_name()));

            }
        } catch (Exception e) {
            // The toast uses the application context. The flags CLEAR_TASK and NEW_TASK clear the
            // current task, so the splash screen becomes its only activity.
            Toast.makeText(getApplicationContext(), "Error in loading User Profile.Please try later or contact helpdesk.", Toast.LENGTH_LONG).show();

            e.printStackTrace();
            Log.d("User Profile Error:", "Exception in loading user profile data" + e.getMessage());
            Intent intent = new Intent(UserProfileActivity.this, SplashScreen.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            UserProfileActivity.this.startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The lookup from onCreate is repeated here, but an exception is only printed and does not
        // redirect to the splash screen.
        try {

            UserTableHelper userTableHelper1 = new UserTableHelper(MainActivity.context);

            User user = new User();
            if (userTableHelper1.getAllUsers().size() != 0)
                user = userTableHelper1.getAllUsers().get(0);


            if (user != null && user.getId()==Utils.GUEST_UID)
                loginButton.setVisibility(View.VISIBLE);
            else
                loginButton.setVisibility(View.GONE
                );


            if (user.getFirst_name() != null) {
                String userName = user.getFirst_name();

                ((TextView) findViewById(R.id.userProfileName)).setText(userName);
                if (user.getEmail_id().equalsIgnoreCase("sample@gmail.com"))
                    ((TextView) findViewById(R.id.userProfileEmail)).setText("---");
                else
                    ((TextView) findViewById(R.id.userProfileEmail)).setText(user.getEmail_id());
                ((TextView) findViewById(R.id.userProfileContact)).setText(String.valueOf(user.getMobile_no()));
                if(user.getRoll_no().equalsIgnoreCase("guest_hsbdj74wyrwior837"))
                    ((TextView) findViewById(R.id.userProfileRollNumber)).setText("---");
                else
                    ((TextView) findViewById(R.id.userProfileRollNumber)).setText(String.valueOf(user.getRoll_no()));
                SemesterTableHelper helper2 = new SemesterTableHelper(this);

                String[] roleId1 = user.getUser_role_id().split(",");
                String role = "";
                for (int i = 0; i < roleId1.length; i++) {
                    try {
                        Semester semester = helper2.getSemesterById(Integer.parseInt(roleId1[i]));
                        if (semester != null)
                            role += semester.getName() + "\n";
                    } catch (Exception eee) {
                        eee.printStackTrace();
                    }

                }

                ((TextView) findViewById(R.id.userProfileDepartment)).setText(role);
                if(user.getUniversity_name().equalsIgnoreCase("zzOther"))
                    ((TextView) findViewById(R.id.userProfileUniversity)).setText("- - - -");
                else
                    ((TextView) findViewById(R.id.userProfileUniversity)).setText(String.valueOf(user.getUniversity_name()));

            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }


}
