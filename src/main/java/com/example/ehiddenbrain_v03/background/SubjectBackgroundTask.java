/*
 * Fetches the current user's subjects, units and topics from the server in one request, writes
 * them to the local tables, then either opens the subject list or shows a failure alert.
 * onPreExecute shows a progress dialog on the pre-home context. doInBackground builds the request
 * from the first stored user, the stored university-year-semester id and DisplaySubjectsActivity's
 * semester id. onPostExecute dismisses the dialog and branches on allowed. The allowed and
 * failureMessage fields carry the outcome from the background thread to onPostExecute, and the
 * three tables are filled in the order subjects, units, topics.
 */
package com.example.ehiddenbrain_v03.background;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.example.ehiddenbrain_v03.activity.DisplaySubjectsActivity;
import com.example.ehiddenbrain_v03.activity.PreHomeScreenActivity;
import com.example.ehiddenbrain_v03.database.AppUpdatesTableHelper;
import com.example.ehiddenbrain_v03.database.JSONParser;
import com.example.ehiddenbrain_v03.database.SubjectTableHelper;
import com.example.ehiddenbrain_v03.database.TopicTableHelper;
import com.example.ehiddenbrain_v03.database.UnitTableHelper;
import com.example.ehiddenbrain_v03.database.UserTableHelper;
import com.example.ehiddenbrain_v03.pojo.Subject;
import com.example.ehiddenbrain_v03.pojo.Topic;
import com.example.ehiddenbrain_v03.pojo.Unit;
import com.example.ehiddenbrain_v03.pojo.User;
import com.example.ehiddenbrain_v03.receiver.ConnectivityReceiver;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
This background task downloads the subjects, units and topics the user is allowed to see,
stores the ones not marked as deleted and then displays the subjects.
 */
public class SubjectBackgroundTask extends AsyncTask<Void,Void,Void> {
    /**
     * Created in onPreExecute and dismissed in onPostExecute, so the task must be started through
     * execute for both hooks to run.
     */
    ProgressDialog progressDialog;
    /**
     * Filled from the user table in doInBackground. Only the first entry is used, so at least one
     * user row must exist or get(0) throws before any request is made.
     */
    List<User> users;
    /**
     * Becomes true only when a response is parsed and its status is anything other than
     * notallowed. onPostExecute opens the subject list only when it is true.
     */
    boolean allowed =false;
    /**
     * The default text covers the notallowed case. doInBackground overwrites it for a parse
     * failure or a missing connection, and onPostExecute shows whatever value it ends with.
     */
    String failureMessage = "You are not allowed to see this content.";

    /**
     * Stores each subject record that is not flagged deleted. Numeric fields arrive as strings and
     * go through Integer.parseInt, so "12" becomes 12, while "12.0" or a missing key throws. The
     * per-record try/catch prints that and skips only that record, and the loop carries on with
     * the next one.
     */
    void insertSubjects(JSONArray subjectJsonArray){
        SubjectTableHelper subjectTableHelper = new SubjectTableHelper(PreHomeScreenActivity.prehomeScreenContext);
        Log.d("******Subject--",String.valueOf(subjectJsonArray.toString()));
            for (int i = 0; i < subjectJsonArray.length(); i++) {
            try {
                    // getInt throws when is_deleted is missing, and the catch below turns that
                    // into a skipped record. A value of 1 skips the record without any error.
                    if (subjectJsonArray.getJSONObject(i).getInt("is_deleted")==1){
                        continue;
                    }
                    else
                    {
                        Subject subject = new Subject();
                        subject.setUniv_spec_sub_id(Integer.parseInt(subjectJsonArray.getJSONObject(i).getString("id")));
                        subject.setUniv_year_sem_id(Integer.parseInt(subjectJsonArray.getJSONObject(i).getString("institute")));
                        subject.setSem_id(Integer.parseInt(subjectJsonArray.getJSONObject(i).getString("class")));
                        subject.setUniversity_id(Integer.parseInt(subjectJsonArray.getJSONObject(i).getString("institute")));
                        // Master course id and unit count are not read from the response and are
                        // stored as 0.
                        subject.setMaster_course_id(0);
                        subject.setSubject_name(subjectJsonArray.getJSONObject(i).getString("name"));
                        subject.setSubject_desc(subjectJsonArray.getJSONObject(i).getString("price"));
                        subject.setNo_units(0);
                        subject.setCreated_datetime(subjectJsonArray.getJSONObject(i).getString("created_datetime"));
                        subject.setUpdated_datetime(subjectJsonArray.getJSONObject(i).getString("updated_datetime"));
                        subject.setCreated_by(subjectJsonArray.getJSONObject(i).getString("created_by"));
                        subject.setUpdated_by(subjectJsonArray.getJSONObject(i).getString("updated_by"));
                        // reserve_1 gets its own try so a bad value does not drop the whole
                        // subject: a missing key or non-numeric text such as "" stores internship
                        // 0 instead.
                        try {
                            subject.setInternship(Integer.parseInt(subjectJsonArray.getJSONObject(i).getString("reserve_1")));
                        }catch (Exception e)
                        {
                            subject.setInternship(0);
                        }
                        subject.setInfo("");
                        subjectTableHelper.insertSubject(subject);
                    }
            } catch (Exception e) {
                e.printStackTrace();
            }
            }
    }

    /**
     * Stores each topic record not flagged deleted, with the same skip-and-continue handling as
     * insertSubjects. topic_id, unit_id and data_video_id must parse as integers, while rank, size
     * and status are kept as text.
     */
    void insertTopics(JSONArray subjectJsonArray){
        Log.d("******Topic--",String.valueOf(subjectJsonArray.toString()));
        TopicTableHelper topicTableHelper = new TopicTableHelper(PreHomeScreenActivity.prehomeScreenContext);

        for(int i=0;i<subjectJsonArray.length();i++) {
            try {
                if (subjectJsonArray.getJSONObject(i).getInt("is_deleted")==1){
                    continue;
                }
                else
                {
                    Topic topic = new Topic();
                    topic.setTopic_id(Integer.parseInt(subjectJsonArray.getJSONObject(i).getString("topic_id")));
                    topic.setUnit_id(Integer.parseInt(subjectJsonArray.getJSONObject(i).getString("unit_id")));
                    topic.setData_video_id(Integer.parseInt(subjectJsonArray.getJSONObject(i).getString("data_video_id")));
                    topic.setTopic_name(subjectJsonArray.getJSONObject(i).getString("topic_name"));
                    topic.setTopic_rank(subjectJsonArray.getJSONObject(i).getString("rank"));
                    topic.setVideo_size(subjectJsonArray.getJSONObject(i).getString("video_size"));
                    topic.setStatus(subjectJsonArray.getJSONObject(i).getString("status"));
                    topic.setDescription(subjectJsonArray.getJSONObject(i).getString("topic_description"));
                    topic.setCreated_datetime(subjectJsonArray.getJSONObject(i).getString("created_datetime"));
                    topic.setUpdated_datetime(subjectJsonArray.getJSONObject(i).getString("updated_datetime"));
                    topic.setCreated_by(subjectJsonArray.getJSONObject(i).getString("created_by"));
                    topic.setUpdated_by(subjectJsonArray.getJSONObject(i).getString("updated_by"));
                    topicTableHelper.insertTopic(topic);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            }
        }

        /**
         * Stores each unit not flagged deleted. subject_id is saved as univ_spec_sub_id to link
         * the unit to a subject, and a non-integer unit_id, subject_id or no_chapters drops only
         * that unit.
         */
        void insertUnits(JSONArray subjectJsonArray){
        Log.d("******Unit--",String.valueOf(subjectJsonArray.toString()));
        UnitTableHelper unitTableHelper = new UnitTableHelper(PreHomeScreenActivity.prehomeScreenContext);

            for(int i=0;i<subjectJsonArray.length();i++) {
            try {
                if (subjectJsonArray.getJSONObject(i).getInt("is_deleted")==1){
                    continue;
                }
                else
                {
                    Unit unit = new Unit();
                    unit.setUnit_id(Integer.parseInt(subjectJsonArray.getJSONObject(i).getString("unit_id")));
                    unit.setUniv_spec_sub_id(Integer.parseInt(subjectJsonArray.getJSONObject(i).getString("subject_id")));
                    unit.setNo_chapters(Integer.parseInt(subjectJsonArray.getJSONObject(i).getString("no_chapters")));
                    unit.setUnit_name(subjectJsonArray.getJSONObject(i).getString("unit_name"));
                    unit.setUnit_no(subjectJsonArray.getJSONObject(i).getString("unit_no"));
                    unit.setUnit_desc(subjectJsonArray.getJSONObject(i).getString("unit_desc"));
                    unit.setCreated_datetime(subjectJsonArray.getJSONObject(i).getString("created_datetime"));
                    unit.setUpdated_datetime(subjectJsonArray.getJSONObject(i).getString("updated_datetime"));
                    unit.setCreated_by(subjectJsonArray.getJSONObject(i).getString("created_by"));
                    unit.setUpdated_by(subjectJsonArray.getJSONObject(i).getString("updated_by"));
                    unitTableHelper.insertUnit(unit);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Blocks the pre-home screen with a dialog until onPostExecute dismisses it.
        progressDialog = ProgressDialog.show(PreHomeScreenActivity.prehomeScreenContext, "", "Loading...Please wait...");
        }

        @Override
        protected Void doInBackground(Void... params) {
            users = new UserTableHelper(PreHomeScreenActivity.prehomeScreenContext).getAllUsers();
            HashMap<String,String> params1;
            AppUpdatesTableHelper appUpdatesTableHelper = new AppUpdatesTableHelper(PreHomeScreenActivity.prehomeScreenContext);
            Log.d("SBT uniyearsemid",String.valueOf(appUpdatesTableHelper.getuniid()));
            params1 = new HashMap<String, String>();
            // The university-year-semester id comes from the app-updates table, not from the user
            // row.
            params1.put("univ_yr_sem_id", String.valueOf(appUpdatesTableHelper.getuniid()));
            params1.put("sem_id", String.valueOf(DisplaySubjectsActivity.semIdFromHomeActivity));
            // Only the first user's id identifies the requester.
            params1.put("uid",String.valueOf(users.get(0).getId()));
            // With no connection nothing is fetched and allowed stays false, so onPostExecute
            // shows the no-internet message.
            if (ConnectivityReceiver.isConnected()) {
                try{
                    new JSONParser();
                    String tokenResponse = JSONParser.makeHttpRequest("https://studyportal.example/web/index.php?r=jflipgradupdater/allstudentsemdata",params1);
                     Log.d("data",tokenResponse);
                    JSONObject jsonObject = new JSONObject(tokenResponse);
                    String status = jsonObject.getString("status");
                    // Any status text other than notallowed, compared without case, is treated as
                    // permission, and the subject, unit and topic arrays are then read from the
                    // same object.
                    if(status.equalsIgnoreCase("notallowed")){
                        allowed = false;
                    }else{
                        allowed = true;
                        JSONArray subjectJsonArray = jsonObject.getJSONArray("subject");
                        JSONArray unitjsonarray = jsonObject.getJSONArray("unit");
                        JSONArray topicjsonarray = jsonObject.getJSONArray("topic");
                        Log.d("222subjectJsonArray..++",String.valueOf(subjectJsonArray));
                        Log.d("222unitjsonarray..++",String.valueOf(unitjsonarray));
                        Log.d("222topicJsonArray..++",String.valueOf(topicjsonarray));
                        // Subjects are written first, then units that refer to them by subject_id,
                        // then topics that refer to units by unit_id.
                        insertSubjects(subjectJsonArray);
                        insertUnits(unitjsonarray);
                        insertTopics(topicjsonarray);

                    }
                }catch(JSONException jsexcep){
                    jsexcep.printStackTrace();
                    failureMessage = "Unable to load content. Please try again.";
                }
            } else {
                failureMessage = "No internet connection. Please try again.";
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressDialog.dismiss();
            if (allowed == true) {
                // Resets DisplaySubjectsActivity's static flagCategoryClick to 0 before launching
                // that activity from the pre-home context.
                DisplaySubjectsActivity.flagCategoryClick = 0;
                Intent intent = new Intent(PreHomeScreenActivity.prehomeScreenContext,DisplaySubjectsActivity.class);
                PreHomeScreenActivity.prehomeScreenContext.startActivity(intent);
            }else{
                AlertDialog.Builder builder;
                builder = new AlertDialog.Builder(PreHomeScreenActivity.prehomeScreenContext);
                // The alert cannot be cancelled by back or outside taps. Its Ok listener is empty,
                // so pressing it only closes the dialog, and the user stays on the pre-home
                // screen.
                builder.setTitle("Failure!!!")
                        .setMessage(failureMessage)
                        .setCancelable(false)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            }
        }
    }
