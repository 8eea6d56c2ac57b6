/*
 * Lets a user change college, university and department, checking the spinners and requiring that
 * the university or department differ from the values saved in the first user row. onCreateView
 * inflates the layout into the static view, binds the widgets through initViews, wires the add
 * button and starts UDAS_Background_Task, which fills the spinners found through UniFragment.view.
 * When UserProfileActivity.updateFromProfile is set, initViews loads the saved values and prefills
 * the college. A tap on add runs submitUpdate, which hands the new details to
 * UniversityBackgroundTask and then starts DeletionDuringDeptChangeBackgroundTask with the
 * checkbox state.
 */
package com.example.ehiddenbrain_v03.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.example.ehiddenbrain_v03.R;
import com.example.ehiddenbrain_v03.activity.UserProfileActivity;
import com.example.ehiddenbrain_v03.background.DeletionDuringDeptChangeBackgroundTask;
import com.example.ehiddenbrain_v03.background.UDAS_Background_Task;
import com.example.ehiddenbrain_v03.background.UniversityBackgroundTask;
import com.example.ehiddenbrain_v03.database.UniversityTableHelper;
import com.example.ehiddenbrain_v03.database.UserTableHelper;
import com.example.ehiddenbrain_v03.pojo.User;
import com.example.ehiddenbrain_v03.toast.CustomToast;

import java.util.List;

public class UniFragment extends Fragment implements View.OnClickListener {
    /**
     * These are static, so they are shared by all instances and rebound on each inflation.
     */
    private static Spinner universitySpinner, departmentSpinner;
    private static EditText collegeInput;
    Button addButton;
    CheckBox deleteVideosCheckBox;
    /**
     * "a" stays unless initViews loads saved values, so outside the profile flow a selection
     * matches it only if the entry equals "a" ignoring case.
     */
    String savedUniversity = "a";
    String savedDepartment = "a";
    public static UniversityTableHelper universityTableHelper;
    public static View view;


    // Empty public constructor
    public UniFragment() {
    }

    /**
     * Method to submit Update details along with new details
     */
    private void submitUpdate() {
        User user = new User();
        String college = collegeInput.getText().toString();
        // Both spinners need a selected item, because getSelectedItem() returns null for an empty
        // spinner.
        String department = departmentSpinner.getSelectedItem().toString();
        String university = universitySpinner.getSelectedItem().toString();

        if ((college.equals("")) || (college.length() == 0) ||
                (university.equals("")) || (university.length() == 0) ||
                (department.equals("")) || (department.length() == 0)) {
            new CustomToast().Show_Toast(getActivity(), view, "All fields are required.");
        } else if (university.equalsIgnoreCase("SELECT UNIVERSITY") || university.contains("-------")) {
            new CustomToast().Show_Toast(getActivity(), view, "Please select valid University.");
        } else if (department.equalsIgnoreCase("SELECT DEPARTMENT") || department.contains("-------")) {
            new CustomToast().Show_Toast(getActivity(), view, "Please select valid Department.");
        } else if ((savedUniversity.equalsIgnoreCase(university) && savedDepartment.equalsIgnoreCase(department))) {
            // The university or the department must change; keeping both and changing only the
            // college still gets this message.
            new CustomToast().Show_Toast(getActivity(), view, "Please select new details");
        } else {
            // Save the Data in Database
            if(UserProfileActivity.updateFromProfile){
                // The dialog is shown, and stored in UserProfileActivity.progressDialog, only in
                // the profile flow.
                UserProfileActivity.progressDialog = ProgressDialog.show(UserProfileActivity.userProfileContext, "", "Updating details..");
            }
            user.setDepartment_name(department);
            user.setCollege_name(college);
            user.setUniversity_name(university);
            // Inserting User
            Log.d("Insert: ", getActivity().getDatabasePath("user_manager_ispirit_63").toString());
            // Only department, college and university are set on this User; its other fields keep
            // whatever the User constructor gives them.
            new UniversityBackgroundTask().execute(user);
            // The deletion task runs after every valid update; the checkbox only decides the
            // boolean passed to it.
            if (deleteVideosCheckBox.isChecked()) {
                new DeletionDuringDeptChangeBackgroundTask(true, getActivity()).execute();
            } else {
                new DeletionDuringDeptChangeBackgroundTask(false, getActivity()).execute();
            }
        }
    }

    /**
     * Method to Start UDAS Sync
     */
    private void startUdasSync() {
        UDAS_Background_Task udas_background_task = new UDAS_Background_Task();
        udas_background_task.execute();
    }


    private void initViews() {
        universitySpinner = (Spinner) view.findViewById(R.id.universityName);
        departmentSpinner = (Spinner) view.findViewById(R.id.departmentName);
        collegeInput = (EditText) view.findViewById(R.id.collegeName);
        deleteVideosCheckBox = (CheckBox) view.findViewById(R.id.deleteVideos);

        if (UserProfileActivity.updateFromProfile) {
            UserTableHelper userTableHelper = new UserTableHelper(UserProfileActivity.userProfileContext);
            List<User> users = userTableHelper.getAllUsers();
            // users.get(0) needs at least one stored user, and only that first row supplies the
            // saved values.
            savedDepartment = users.get(0).getDepartment_name();
            savedUniversity = users.get(0).getUniversity_name();
            // A college of "a", ignoring case, counts as not set: the field stays empty and the
            // delete-videos checkbox is hidden; any other name is prefilled and the checkbox is
            // shown.
            if (!users.get(0).getCollege_name().equalsIgnoreCase("a")) {
                collegeInput.setText(users.get(0).getCollege_name() + "");
                deleteVideosCheckBox.setVisibility(View.VISIBLE);
            } else {
                deleteVideosCheckBox.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the add button is handled; the checks and the saving happen in submitUpdate.
            case R.id.add:
                Log.d("onClick: add", "1");
                User user = new User();
                String college = collegeInput.getText().toString();
                String university = universitySpinner.getSelectedItem().toString();
                String department = departmentSpinner.getSelectedItem().toString();
                user.setDepartment_name(department);
                user.setCollege_name(college);
                user.setUniversity_name(university);
                submitUpdate();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.uni_layout, container, false);
        initViews();
        // The button is looked up in view, so this has to follow the inflation above.
        addButton = (Button) view.findViewById(R.id.add);
        addButton.setOnClickListener(this);
        // Runs after view is assigned because the sync fills the spinners found through the static
        // UniFragment.view; SignUp_Fragment also writes that field, so the last assignment wins.
        startUdasSync();
        return view;
    }


}
