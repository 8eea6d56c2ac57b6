/*
 * Downloads a user's initial data by id and stores the fee details and the user record in the
 * local database. It then checks whether that user may see the semester chosen on the home screen.
 * doInBackground runs the request, passes the "fgp_details" array to
 * AppDataAutoUpdateBackgroundTask.updateDetailsData, then builds and saves the user from the
 * "user" array. Success is reported only through isDone, since doInBackground returns null.
 * onPostExecute dismisses the progress dialog and finishes the login and verification screens if
 * they are open. When the semester is not in the user's list, it shows a toast and redirects to
 * PreHomeScreenActivity.
 */
package com.example.ehiddenbrain_v03.background;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.example.ehiddenbrain_v03.activity.DisplaySubjectsActivity;
import com.example.ehiddenbrain_v03.activity.LoginActivity;
import com.example.ehiddenbrain_v03.activity.MainActivity;
import com.example.ehiddenbrain_v03.activity.PreHomeScreenActivity;
import com.example.ehiddenbrain_v03.activity.VerificationActivity;
import com.example.ehiddenbrain_v03.database.JSONParser;
import com.example.ehiddenbrain_v03.database.PaymentTableHelper;
import com.example.ehiddenbrain_v03.database.UserTableHelper;
import com.example.ehiddenbrain_v03.pojo.User;
import com.example.ehiddenbrain_v03.receiver.ConnectivityReceiver;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetUserDataBackgroundTask extends AsyncTask<User, String, String>{
    Context context;
    ProgressDialog progressDialog;
    /**
     * Static, so every instance shares it. An exception or an offline run resets it.
     */
    public static boolean isDone=false;
    /**
     * Filled by populateUserData on the worker thread and read in onPostExecute. It stays null if
     * the run never reaches populateUserData.
     */
    User user;

    public GetUserDataBackgroundTask(Context context){
        this.context = context;
    }

    /**
     * Reads only the first array element. "user_id", "verified" and "verification_attempt" must
     * hold integer text. A failure part-way leaves user partly filled, skips addUser and is passed
     * on to the caller.
     */
    void populateUserData(JSONArray userData){
        try {
            // Uses the static MainActivity.context rather than the context given to the
            // constructor.
            UserTableHelper userTableHelper = new UserTableHelper(MainActivity.context);
            user = new User();
            user.setId(Integer.parseInt(userData.getJSONObject(0).getString("user_id")));
            user.setEmail_id(userData.getJSONObject(0).getString("email_id"));
            user.setFirst_name(userData.getJSONObject(0).getString("first_name"));
            user.setLast_name(userData.getJSONObject(0).getString("last_name"));
            user.setMobile_no(userData.getJSONObject(0).getString("mobile_no"));
            user.setUniversity_name(userData.getJSONObject(0).getString("university_name"));
            user.setDepartment_name(userData.getJSONObject(0).getString("department"));
            user.setBuild_no(userData.getJSONObject(0).getString("build_no"));
            user.setAndroid_id(userData.getJSONObject(0).getString("android_id"));
            user.setAcad_year(userData.getJSONObject(0).getString("acad_year"));
            user.setCollege_name(userData.getJSONObject(0).getString("college_name"));
            user.setSemester(userData.getJSONObject(0).getString("semester"));
            user.setUser_password(userData.getJSONObject(0).getString("user_password"));
            user.setUser_role_id(userData.getJSONObject(0).getString("user_role_id"));
            Log.d("userDBT", userData.getJSONObject(0).getString("user_role_id"));
            user.setUniv_year_sem_id(userData.getJSONObject(0).getString("univ_year_sem_id"));
            user.setCreated_datetime(userData.getJSONObject(0).getString("created_datetime"));
            user.setUpdated_datetime(userData.getJSONObject(0).getString("updated_datetime"));
            user.setIs_verified(Integer.parseInt(userData.getJSONObject(0).getString("verified")));
            Log.d("********v",userData.getJSONObject(0).getString("verified"));
            user.setIs_verification_attempted((Integer.parseInt(userData.getJSONObject(0).getString("verification_attempt"))));
            Log.d("********v2",userData.getJSONObject(0).getString("verification_attempt"));
            user.setExtra_user_info(userData.getJSONObject(0).getString("extra_user_info"));
            user.setRoll_no(userData.getJSONObject(0).getString("roll_no"));
            // Consumes the token left in LoginBackgroundTask and clears it to "". A later run
            // therefore stores an empty token unless login sets it again.
            user.setToken(LoginBackgroundTask.token);
            LoginBackgroundTask.token = "";
            Log.d("populateUserData: ", "1");
            userTableHelper.addUser(user);
        }catch(Exception e){
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Log.d("111","pre UDBT");
        // A failure to show the dialog is only logged, and the task goes on.
        try {
            progressDialog = ProgressDialog.show(context, "", "Loading...Please wait...");
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected String doInBackground(User... users) {
        HashMap<String, String> params = new HashMap<>();
        // Read outside the try, so execute must be passed at least one user.
        params.put("id", ""+users[0].getId());
        Log.d("111","do UDBT");
        try{
            if(ConnectivityReceiver.isConnected()) {
                Log.d("111 udbt","sending user ID"+users[0].getId());
                new JSONParser();
                Log.d("makeHttpRequest: ", "UDBT");
                // Resets JSONParser's static flag_token to 0 before the request is made.
                JSONParser.flag_token=0;
                String rawData = JSONParser.makeHttpRequest("https://portal.example/web/index.php?r=jflipgradupdater/guestallinitialstudentdata", params);
                JSONObject jsonObject = new JSONObject(rawData);

                //get the user JSON data
                JSONArray userData = jsonObject.getJSONArray("user");

                //fee details JSON array
                JSONArray fgpDetailsArray = jsonObject.getJSONArray("fgp_details");

                //store fee details through the payment table helper
                AppDataAutoUpdateBackgroundTask.updateDetailsData(fgpDetailsArray, new PaymentTableHelper(context));

                populateUserData(userData);
                isDone = true;
            }else {
                Log.d("111", "not connected");
                isDone = false;
            }
        }catch(Exception e){
            isDone = false;
            e.printStackTrace();
            Log.d("111",""+e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(String s){
        super.onPostExecute(s);

        Log.d("111Done", String.valueOf(isDone));

        if(progressDialog.isShowing()){
            progressDialog.dismiss();
        }

        if(isDone){
            if(LoginActivity.getInstance()!=null){
                LoginActivity.getInstance().finish();
            }
            if(VerificationActivity.getInstance()!=null){
                VerificationActivity.getInstance().finish();
            }

            if(user!=null){
                // A user whose roll number equals this fixed string skips the semester check
                // entirely.
                if(!user.getRoll_no().equalsIgnoreCase("guest_hsbdj74wyrwior837")) {
                    // user_role_id is split on commas and each part is compared with the chosen
                    // semester id. For "3,5", a semester id of 5 sets flag and nothing more
                    // happens, while 7 shows the toast and opens PreHomeScreenActivity. A semester
                    // id of -1 never redirects, whatever the list holds.
                    String[] semIds = user.getUser_role_id().split(",");
                    boolean flag = false;
                    for (int i = 0; i < semIds.length; i++) {

                        if (semIds[i].equalsIgnoreCase("" + DisplaySubjectsActivity.semIdFromHomeActivity)) {
                            flag = true;
                            break;
                        }

                    }

                    if (!flag && DisplaySubjectsActivity.semIdFromHomeActivity != -1) {
                        Toast.makeText(context, "Sorry, you are not allowed to see this content", Toast.LENGTH_LONG).show();
                        context.startActivity(new Intent(context, PreHomeScreenActivity.class));
                    }
                }
            }
        }
    }

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
    }
}
