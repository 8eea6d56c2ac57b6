/*
 * Registers a new user with the server, stores the returned account and course content in local
 * tables, and then sends the user to mobile verification. onPreExecute shows a progress dialog on
 * contextForPreExecute and creates the table helpers on MainActivity.context. doInBackground sends
 * the form fields, clears local records, saves the user and the subject, unit, topic, app-update
 * and semester-video data from the same response, and records a verification attempt.
 * onPostExecute chooses a dialog from the signUpSucceeded flag, the raw response text and the
 * returned code. subjectList, uid, the semester id and the context are kept in static fields that
 * other code can read.
 */
package com.example.ehiddenbrain_v03.background;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.example.ehiddenbrain_v03.activity.MainActivity;
import com.example.ehiddenbrain_v03.activity.VerificationActivity;
import com.example.ehiddenbrain_v03.database.AppUpdatesTableHelper;
import com.example.ehiddenbrain_v03.database.JSONParser;
import com.example.ehiddenbrain_v03.database.RemoveAllRecordsFromAllTables;
import com.example.ehiddenbrain_v03.database.SemVideosCountTableHelper;
import com.example.ehiddenbrain_v03.database.SubjectTableHelper;
import com.example.ehiddenbrain_v03.database.TopicTableHelper;
import com.example.ehiddenbrain_v03.database.UnitTableHelper;
import com.example.ehiddenbrain_v03.database.UserTableHelper;
import com.example.ehiddenbrain_v03.pojo.AppUpdates;
import com.example.ehiddenbrain_v03.pojo.Subject;
import com.example.ehiddenbrain_v03.pojo.Topic;
import com.example.ehiddenbrain_v03.pojo.Unit;
import com.example.ehiddenbrain_v03.pojo.User;
import com.example.ehiddenbrain_v03.pojo.Verification;
import com.example.ehiddenbrain_v03.receiver.ConnectivityReceiver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignUpBackgroundTask extends AsyncTask<User,String,String> {
    /**
     * Set once the response parses as JSON; a JSONException resets it, and it is cleared after the
     * success dialog is shown.
     */
    private boolean signUpSucceeded = false;
    ProgressDialog progressDialog;
    AlertDialog alertDialog;
    AlertDialog.Builder alertBuilder;
    /**
     * Static and rebuilt by saveSubjects on every successful sign-up, so other screens can read
     * the subjects just received.
     */
    public static List<Subject> subjectList;

    String responseText = "unknownStringEhb";
    JSONObject jsonResponse;
    JSONParser jsonParser;
    SubjectTableHelper subjectTableHelper;
    UnitTableHelper unitTableHelper;

    /**
     * Stays -1 until doInBackground reads it from the local user table.
     */
    public static int uniDeptSpecificUnivYearSemId = -1;
    /**
     * Stays -1 until the server returns a uid.
     */
    public static Integer uid = -1;
    TopicTableHelper topicTableHelper;
    Verification verification;
    /**
     * Static, so each new task overwrites it; the no-argument constructor uses
     * MainActivity.context.
     */
    public static Context contextForPreExecute;
    AppUpdatesTableHelper appUpdatesTableHelper;


    public SignUpBackgroundTask(Context contextForPreExecute) {
        SignUpBackgroundTask.contextForPreExecute = contextForPreExecute;
    }

    public SignUpBackgroundTask() {
        SignUpBackgroundTask.contextForPreExecute = MainActivity.context;
    }

    @Override
    protected void onPreExecute() {
        Log.d("@@", "in pre of signupback");

        // The dialogs use contextForPreExecute, while the table helpers below are created on
        // MainActivity.context.
        progressDialog = ProgressDialog.show(contextForPreExecute,"","Signing up...Please wait...");
        alertBuilder = new AlertDialog.Builder(contextForPreExecute);
        subjectTableHelper = new SubjectTableHelper(MainActivity.context);
        unitTableHelper = new UnitTableHelper(MainActivity.context);
        topicTableHelper = new TopicTableHelper(MainActivity.context);
        appUpdatesTableHelper = new AppUpdatesTableHelper(MainActivity.context);
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(User... args) {
        Log.d("@@", "in do in back of signupback");
        UserTableHelper userTableHelper = new UserTableHelper(contextForPreExecute);
        HashMap<String, String> map = new HashMap<>();
        map.put("email_id",args[0].getEmail_id());
        map.put("mobile_no",args[0].getMobile_no());
        map.put("first_name",args[0].getFirst_name());
        map.put("last_name",args[0].getLast_name());
        map.put("user_password",args[0].getUser_password());
        map.put("department",args[0].getDepartment_name());
        map.put("university_name",args[0].getUniversity_name());
        map.put("college_name",args[0].getCollege_name());
        // Read from the local user table before the records are cleared below, then stored on the
        // user as a string so saveAppUpdates can parse it back.
        uniDeptSpecificUnivYearSemId = new UserTableHelper(MainActivity.context).getUniDeptSpecificId();
        args[0].setUniv_year_sem_id(String.valueOf(uniDeptSpecificUnivYearSemId));
        map.put("univ_year_sem_id",args[0].getUniv_year_sem_id());

        // Same key and value as the earlier put, so the map still holds one user_password entry.
        map.put("user_password",args[0].getUser_password());
        map.put("build_no", args[0].getBuild_no());
        map.put("android_id",  args[0].getAndroid_id());
        map.put("created_datetime", args[0].getCreated_datetime());
        map.put("updated_datetime", args[0].getUpdated_datetime());
        try {
            // When offline, the task returns "noInternet" before clearing anything or calling the
            // server.
            if ( ConnectivityReceiver.isConnected())  {

                // clear the data of any previous user
                RemoveAllRecordsFromAllTables removeAllRecordsFromAllTables = new RemoveAllRecordsFromAllTables(MainActivity.context);
                // Clearing happens before the request, so a sign-up that the server rejects still
                // leaves the local tables empty.
                removeAllRecordsFromAllTables.removeAll();

                jsonParser = new JSONParser();
                String url = "https://www.learning-portal.example/web/index.php?r=student/createstudent";
                responseText = JSONParser.makeHttpRequest(url, map);
                // A response that is not JSON, such as a plain error message, throws JSONException
                // here; signUpSucceeded stays false and responseText keeps the raw text for the
                // checks in onPostExecute.
                jsonResponse = new JSONObject(responseText);

                Log.d("jjjjjj***", "signup response received");
                    // Set before any field is read: a missing key throws JSONException and resets
                    // it, but other exceptions, such as a non-numeric uid, go to the generic catch
                    // and leave it true.
                    signUpSucceeded = true;
                    // store the new user locally
                    args[0].setId(Integer.parseInt(jsonResponse.getString("uid")));
                    uid = args[0].getId();

                    Log.d("uid-", String.valueOf(args[0].getId()));
                    Log.d("pin******", "pin received");

                    args[0].setEmail_veri_pin(String.valueOf(jsonResponse.getString("pin")));
                    args[0].setExtra_user_info(String.valueOf(jsonResponse.getString("extra_user_info")));
                    args[0].setUser_role_id("");
                    // The user row is written before the verification and content saves, so a
                    // later failure still leaves this row in place.
                    userTableHelper.addUser(args[0]); // insert into local DB
                    prepareVerification(args[0]); // prepare the verification object since all details including uid are available
                    // Errors inside are caught there, so this call never stops the rest of the
                    // sign-up.
                    sendVerificationAttempt(args[0].getId()); // update server about the user's verification attempt
                    // Each save needs its array in the response; a missing "subject", "unit" or
                    // "topic" key throws JSONException and skips the saves after it.
                    saveSubjects(jsonResponse);
                    saveUnits(jsonResponse);
                    saveTopics(jsonResponse);

                    saveAppUpdates(args[0]);
                    saveSemVideosCount(jsonResponse); // for getting the count of videos
            }
            else {
                return "noInternet";
            }

        }
        catch (JSONException e) {
            signUpSucceeded = false;
            Log.d("JSONException", "no json response");
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        // Success and failure both return null; onPostExecute relies on signUpSucceeded and
        // responseText, and only "noInternet" is passed as a code.
        return null;
    }

    @Override
    protected void onPostExecute(String args) {
          Log.d("@@", "in post of signupback");
        // Checks run in order: success, then both duplicate fields, then each one alone, then a
        // generic failure unless offline. For example, a rejected response naming "mobile_no" and
        // "email_id" gets the combined message.
        if(signUpSucceeded) {
            progressDialog.dismiss();
            alertBuilder.setTitle("OTP is sent to Mobile");
            alertBuilder.setMessage("Click OK to VERIFY your Mobile...").setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                   Log.d("dfgf***", "opening verification");
                    // Verification opens only after the user presses OK on this non-cancelable
                    // dialog.
                    contextForPreExecute.startActivity(new Intent(contextForPreExecute, VerificationActivity.class));

                }
            });
            alertDialog = alertBuilder.create();
            alertDialog.show();
            signUpSucceeded =false;
        }
        else if(responseText.contains("mobile_no") && responseText.contains("email_id")) {
            progressDialog.dismiss();
            alertBuilder.setTitle("Oops!!!");
            alertBuilder.setMessage("MOBILE NUMBER and EMAIL ID are already registered. Press OK to resubmit new values...").setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            alertDialog = alertBuilder.create();
            alertDialog.show();
        }
        else if(responseText.contains("mobile_no")) { // mobile no. cannot be same
            progressDialog.dismiss();
            alertBuilder.setTitle("Oops!!!");
            alertBuilder.setMessage("MOBILE NUMBER is already registered. Press OK to resubmit new mobile number...").setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            alertDialog = alertBuilder.create();
            alertDialog.show();
        }
        else if(responseText.contains("email_id")) {
            progressDialog.dismiss();
            alertBuilder.setTitle("Oops!!!");
            alertBuilder.setMessage("EMAIL ID is already registered. Press OK to resubmit new email id...").setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            alertDialog = alertBuilder.create();
            alertDialog.show();
        }
        else if(!"noInternet".equals(args)) {
            progressDialog.dismiss();
            alertBuilder.setTitle("Oops!!!");
            alertBuilder.setMessage("Sign up failed. Please try again...").setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            alertDialog = alertBuilder.create();
            alertDialog.show();
        }

        // Reference comparison; it holds because doInBackground returns the same "noInternet"
        // literal, and Java interns string literals. A null result never matches.
        if(args=="noInternet") {
            progressDialog.dismiss();
            alertBuilder.setTitle("Oops!!!");
            alertBuilder.setMessage("Please check your INTERNET connection...").setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            alertDialog = alertBuilder.create();
            alertDialog.show();
        }

        super.onPostExecute(args);
    }

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
    }

    /**
     * Keeps the verification details in an instance field only; nothing here stores or sends them.
     */
    private void prepareVerification(User user) {

        verification = new Verification();
        verification.setId(user.getId());
        verification.setEmail_id(user.getEmail_id());
        verification.setEmail_veri_pin(user.getEmail_veri_pin());
    }

    /**
     * Posts the user id with isAttempted set to 1; the reply is only logged, and any failure is
     * caught, leaving null to be logged.
     */
    private void sendVerificationAttempt(int id) {
        JSONObject jsonVerificationResponse = null;
        HashMap<String, String> map = new HashMap<>();

        map.put("userId",String.valueOf(id));
        map.put("isAttempted",String.valueOf(1));
        try {
            String url = "https://www.learning-portal.example/web/index.php?r=jguest/verificationattempt";
            String verificationResponseText = JSONParser.makeHttpRequest(url, map);
            jsonVerificationResponse = new JSONObject(verificationResponseText);

        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.d("vvvvvv***", String.valueOf(jsonVerificationResponse));

    }

    /**
     * Skips rows whose is_deleted is 1, so 5 rows with 2 deleted insert 3 subjects, and replaces
     * the static subjectList with those rows.
     */
    private void saveSubjects(JSONObject jsonResponse) throws JSONException {
        // insert subjects
        JSONArray sArray = jsonResponse.getJSONArray("subject");
        subjectList = new ArrayList<>();

        // get all subjects and insert
        int sArrayLength = sArray.length();
        for(int i=0;i<sArrayLength;i++) {
            if(sArray.getJSONObject(i).getInt("is_deleted")==1) continue;

            Subject subject = new Subject();
            subject.setUniv_spec_sub_id(sArray.getJSONObject(i).getInt("univ_spec_sub_id"));
            subject.setUniv_year_sem_id(sArray.getJSONObject(i).getInt("univ_year_sem_id"));
            subject.setSem_id(sArray.getJSONObject(i).getInt("sem_id"));
            subject.setUniversity_id(sArray.getJSONObject(i).getInt("university_id"));
            subject.setMaster_course_id(sArray.getJSONObject(i).getInt("master_course_id"));
            subject.setSubject_name(sArray.getJSONObject(i).getString("subject_name"));
            subject.setSubject_desc(sArray.getJSONObject(i).getString("subject_desc"));
            subject.setNo_units(sArray.getJSONObject(i).getInt("no_units"));
            subject.setCreated_datetime(sArray.getJSONObject(i).getString("created_datetime"));
            subject.setUpdated_datetime(sArray.getJSONObject(i).getString("updated_datetime"));
            subject.setCreated_by(sArray.getJSONObject(i).getString("created_by"));
            subject.setUpdated_by(sArray.getJSONObject(i).getString("updated_by"));
            // Read as a string and parsed, so a non-numeric value throws NumberFormatException
            // rather than JSONException.
            subject.setInternship(Integer.parseInt(sArray.getJSONObject(i).getString("internship")));
            subject.setInfo(sArray.getJSONObject(i).getString("info"));
            subjectList.add(subject);
        }
        subjectTableHelper.insertSubjectList(subjectList);
    }

    /**
     * Follows the same pattern as saveSubjects: rows with is_deleted 1 are skipped and the rest
     * are inserted as one list.
     */
    private void saveUnits(JSONObject jsonResponse) throws JSONException {
        // insert units
        JSONArray uArray = jsonResponse.getJSONArray("unit");
        List<Unit> unitList = new ArrayList<>();
        int uArrayLength = uArray.length();
        for(int i=0;i<uArrayLength;i++) {
            if(uArray.getJSONObject(i).getInt("is_deleted")==1) continue;

            Unit unit = new Unit();
            unit.setUnit_id(uArray.getJSONObject(i).getInt("unit_id"));
            unit.setUniv_spec_sub_id(uArray.getJSONObject(i).getInt("univ_spec_sub_id"));
            unit.setNo_chapters(uArray.getJSONObject(i).getInt("no_chapters"));
            unit.setUnit_name(uArray.getJSONObject(i).getString("unit_name"));
            unit.setUnit_no(uArray.getJSONObject(i).getString("unit_no"));
            unit.setUnit_desc(uArray.getJSONObject(i).getString("unit_desc"));
            unit.setCreated_datetime(uArray.getJSONObject(i).getString("created_datetime"));
            unit.setUpdated_datetime(uArray.getJSONObject(i).getString("updated_datetime"));
            unit.setCreated_by(uArray.getJSONObject(i).getString("created_by"));
            unit.setUpdated_by(uArray.getJSONObject(i).getString("updated_by"));
            unitList.add(unit);
        }
        unitTableHelper.insertUnitList(unitList);
    }

    private void saveTopics(JSONObject jsonResponse) throws JSONException {
        JSONArray tArray = jsonResponse.getJSONArray("topic");
        List<Topic> topicList = new ArrayList<>();
        int tArrayLength = tArray.length();
        for(int i=0;i<tArrayLength;i++) {
            if(tArray.getJSONObject(i).getInt("is_deleted")==1) continue;

            Log.d("tArray$!", tArray.getJSONObject(i).toString());
            Topic topic = new Topic();
            topic.setTopic_id(tArray.getJSONObject(i).getInt("topic_id"));
            topic.setUnit_id(tArray.getJSONObject(i).getInt("unit_id"));
            topic.setData_video_id(tArray.getJSONObject(i).getInt("data_video_id"));
            topic.setTopic_name(tArray.getJSONObject(i).getString("topic_name"));
            // The server key "rank" fills the topic rank, and "topic_description" fills the
            // description below.
            topic.setTopic_rank(tArray.getJSONObject(i).getString("rank"));
            topic.setVideo_size(tArray.getJSONObject(i).getString("video_size"));
            topic.setStatus(tArray.getJSONObject(i).getString("status"));
            topic.setDescription(tArray.getJSONObject(i).getString("topic_description"));
            topic.setCreated_datetime(tArray.getJSONObject(i).getString("created_datetime"));
            topic.setUpdated_datetime(tArray.getJSONObject(i).getString("updated_datetime"));
            topic.setCreated_by(tArray.getJSONObject(i).getString("created_by"));
            topic.setUpdated_by(tArray.getJSONObject(i).getString("updated_by"));
            topicList.add(topic);
        }
        topicTableHelper.insertTopicList(topicList);
    }

    /**
     * Reads the app update time from the jsonResponse field, not from a parameter, so it must run
     * after the response is parsed.
     */
    private void saveAppUpdates(User user) throws JSONException {
        AppUpdates appUpdates = new AppUpdates();
        appUpdates.setUserId(user.getId());
        appUpdates.setUpdated_datetime(jsonResponse.getString("app_updated_datetime"));
        // Parses the semester id stored on the user in doInBackground; a -1 id parses fine.
        appUpdates.setUniv_year_sem_id(Integer.parseInt(user.getUniv_year_sem_id()));

        appUpdatesTableHelper.addAppUpdatedDateTime(appUpdates);
    }

    private void saveSemVideosCount(JSONObject jsonResponse) throws JSONException {
        JSONArray semVideosArray = jsonResponse.getJSONArray("semvideos");
        SemVideosCountTableHelper semVideosCountTableHelper = new SemVideosCountTableHelper(MainActivity.context);
        // Old counts are deleted first; parsing and insertion of the new rows are handed to
        // AppDataAutoUpdateBackgroundTask.updateSemVideosCountData.
        semVideosCountTableHelper.deleteAllPrevSemVideosCount();
        AppDataAutoUpdateBackgroundTask.updateSemVideosCountData(semVideosArray,semVideosCountTableHelper);
    }
}
