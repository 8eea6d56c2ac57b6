/*
 * Registers a new user with a remote server on a background thread and, on success, stores the
 * returned user and several arrays of catalogue data in local tables. onPreExecute shows a
 * progress dialog on the context captured at construction. doInBackground builds form parameters
 * from the first User argument, posts them, parses the reply and runs the insert helpers in a
 * fixed order before adding the user. onPostExecute dismisses the dialog and then opens
 * VerificationActivity or shows an alert, choosing by the returned code "done", "noInternet" or
 * "exist". Each insert helper catches its own exceptions, so a bad record skips only the rest of
 * its array.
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
import com.example.ehiddenbrain_v03.database.CategoryMappingTableHelper;
import com.example.ehiddenbrain_v03.database.CategoryTableHelper;
import com.example.ehiddenbrain_v03.database.ConfigTableHelper;
import com.example.ehiddenbrain_v03.database.ImageMappingTableHelper;
import com.example.ehiddenbrain_v03.database.ImageTableHelper;
import com.example.ehiddenbrain_v03.database.JSONParser;
import com.example.ehiddenbrain_v03.database.SubjectTableHelper;
import com.example.ehiddenbrain_v03.database.TopicTableHelper;
import com.example.ehiddenbrain_v03.database.UnitTableHelper;
import com.example.ehiddenbrain_v03.database.UserTableHelper;
import com.example.ehiddenbrain_v03.fragment.NewSignupFragment;
import com.example.ehiddenbrain_v03.pojo.AppUpdates;
import com.example.ehiddenbrain_v03.pojo.Category;
import com.example.ehiddenbrain_v03.pojo.CategoryMapping;
import com.example.ehiddenbrain_v03.pojo.Config;
import com.example.ehiddenbrain_v03.pojo.Image;
import com.example.ehiddenbrain_v03.pojo.ImageMapping;
import com.example.ehiddenbrain_v03.pojo.Subject;
import com.example.ehiddenbrain_v03.pojo.Topic;
import com.example.ehiddenbrain_v03.pojo.Unit;
import com.example.ehiddenbrain_v03.pojo.User;
import com.example.ehiddenbrain_v03.receiver.ConnectivityReceiver;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The task takes User arguments and returns a String result code that onPostExecute matches
 * ignoring case; the progress type is String.
 */
public class NewVerifyBackgroundTask extends AsyncTask<User, String, String> {

    /**
     * Holds the parsed server reply; it is set in doInBackground and then read by insertAppUpdates
     * and the array lookups.
     */
    JSONObject responseJson ;

    JSONParser jsonParser;
    ProgressDialog progressDialog ;
    AlertDialog alertDialog;
    AlertDialog.Builder alertBuilder;
    /**
     * Overwritten by the reply text before parsing; on the offline path it keeps this initial
     * value and is never read.
     */
    String responseText="unknownStringEhb";
    /**
     * Static, so it is shared by every instance; each construction overwrites it, and the dialogs,
     * the intent and the UserTableHelper all use this one context.
     */
    public static  Context contextForPreExecute;
    public NewVerifyBackgroundTask (){
        // Captures MainActivity.context at construction time rather than when the task runs, so a
        // later change to that field does not reach a task already built.
        contextForPreExecute=MainActivity.context;
    }

    /**
     * Stores one AppUpdates row from top-level reply fields; a missing uid or
     * app_updated_datetime, or a non-numeric uid, is caught and printed, and then no row is added.
     */
    private void insertAppUpdates(JSONObject responseJson) throws JSONException {

        AppUpdatesTableHelper aupd= new AppUpdatesTableHelper(MainActivity.context);
        try{
            AppUpdates au = new AppUpdates();
            au.setUserId(Integer.parseInt(responseJson.getString("uid")));
            // The year/semester id is fixed at 1 here, while the signup parameters and the stored
            // user use 11.
            au.setUniv_year_sem_id(Integer.parseInt("1"));
            au.setUpdated_datetime(responseJson.getString("app_updated_datetime"));

            aupd.addAppUpdatedDateTime(au);

        } catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Turns each config element into a Config row; the numeric id arrives as a string and is
     * parsed. An exception ends the loop, so with 5 elements and a bad third one, elements 0 and 1
     * stay inserted and 2 to 4 are skipped.
     */
    void insertConfigs(JSONArray config){
        Log.d("******Config--",config.toString());
        ConfigTableHelper configTableHelper = new ConfigTableHelper(MainActivity.context);
        int i =0;
        try {
            // Each field lookup calls getJSONObject(i) again; a non-object element throws and ends
            // the loop like any other bad field.
            for( i=0; i<config.length(); i++){
                Config c= new Config();
                c.setConfig_id(Integer.parseInt( config.getJSONObject(i).getString("id") ));
                c.setConfig_key(config.getJSONObject(i).getString("config_key"));
                c.setConfig_value(config.getJSONObject(i).getString("config_value"));
                c.setCreated_datetime(config.getJSONObject(i).getString("created_datetime"));
                c.setUpdated_datetime (config.getJSONObject(i).getString("updated_datetime"));

                configTableHelper.insertConfiguration(c);

            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds one Image row per element; img_id, size and active_field must be numeric strings, or
     * parseInt throws and the rest of the array is skipped.
     */
    void insertImages(JSONArray image)
    {
        ImageTableHelper imageTableHelper = new ImageTableHelper(MainActivity.context);
        Log.d("******image--",image.toString());
        int i=0;
        try{
            for( i=0; i<image.length(); i++){
                Image im= new Image();
                im.setImage_id(Integer.parseInt(image.getJSONObject(i).getString("img_id")));
                im.setName(image.getJSONObject(i).getString("name"));
                im.setSize(Integer.parseInt(image.getJSONObject(i).getString("size")));
                im.setString_code(image.getJSONObject(i).getString("string_code"));
                im.setUrl(image.getJSONObject(i).getString("url"));
                im.setActive_field(Integer.parseInt(image.getJSONObject(i).getString("active_field")));
                Log.d("******Image--",String.valueOf(i));
                imageTableHelper.insertImage(im);
            }
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Each mapping row links an image id to a subject id and a category id, all parsed from
     * strings; failure handling matches the other insert helpers.
     */
    void insertImageMappings(JSONArray imageMapping)
    {
        ImageMappingTableHelper imageMappingTableHelper = new ImageMappingTableHelper(MainActivity.context);
        Log.d("******imageMapping--",imageMapping.toString());
        int i=0;
        try{
            for( i=0; i<imageMapping.length(); i++){
                ImageMapping im= new ImageMapping();
                im.setImage_map_id(Integer.parseInt(imageMapping.getJSONObject(i).getString("img_map_id")));
                im.setName(imageMapping.getJSONObject(i).getString("name"));
                im.setImage_id(Integer.parseInt(imageMapping.getJSONObject(i).getString("img_id")));
                im.setSubject_id(Integer.parseInt(imageMapping.getJSONObject(i).getString("subject_id")));
                im.setCategory_id(Integer.parseInt(imageMapping.getJSONObject(i).getString("category_id")));
                im.setActive_field(Integer.parseInt(imageMapping.getJSONObject(i).getString("active_field")));
                Log.d("******ImageMapping--",String.valueOf(i));
                imageMappingTableHelper.insertImageMapping(im);
            }
        } catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Stores category-to-subject links keyed by mapping_id; the same parse-or-stop rule applies.
     */
    void insertCategoryMappings(JSONArray mapping)
    {
        CategoryMappingTableHelper categoryMappingTableHelper = new CategoryMappingTableHelper(MainActivity.context);
        Log.d("******mapping--",mapping.toString());
        int i =0;
        try {
            for( i=0; i<mapping.length(); i++){
                CategoryMapping c= new CategoryMapping();
                c.setMid(Integer.parseInt( mapping.getJSONObject(i).getString("mapping_id")));
                c.setCategory(Integer.parseInt( mapping.getJSONObject(i).getString("category_id")));
                c.setSubject(Integer.parseInt(mapping.getJSONObject(i).getString("subject_id")));
                Log.d("******mapping--",String.valueOf(i));
                categoryMappingTableHelper.insertMapping(c);

            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Category name, description, reserved and is_deleted are kept as strings without parsing, so
     * only a missing key or a non-numeric category_id stops the loop.
     */
    void insertCategories(JSONArray category)
    {
        CategoryTableHelper categoryTableHelper = new CategoryTableHelper(MainActivity.context);
        Log.d("******category--",category.toString());
        int i =0;
        try {
            for( i=0; i<category.length(); i++){
                Category c= new Category();
                // The id and name are read once for logging and again for the setters; a missing
                // key throws at the log line, before the Category is filled.
                Log.d("******category--",category.getJSONObject(i).getString("category_id"));
                Log.d("******category--",category.getJSONObject(i).getString("category_name"));
                c.setCid(Integer.parseInt( category.getJSONObject(i).getString("category_id")));
                c.setCategory(category.getJSONObject(i).getString("category_name"));
                c.setCategoryDescription(category.getJSONObject(i).getString("category_description"));
                c.setReserved(category.getJSONObject(i).getString("reserved"));
                c.setIsDeleted(category.getJSONObject(i).getString("is_deleted"));
                Log.d("******category--",String.valueOf(i));
                categoryTableHelper.insertCategory(c);

            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Stores subjects, skipping those marked deleted; the numeric fields are parsed from strings
     * and the text fields are copied as they are.
     */
    void insertSubjects(JSONArray subject){
        SubjectTableHelper subjectTableHelper = new SubjectTableHelper(MainActivity.context);
        Log.d("******Subject--",subject.toString());
        int i = 0;
        try{
            for(i=0; i<subject.length(); i++){
                // getInt, which in org.json also accepts a numeric string, decides the skip; a
                // missing or non-numeric is_deleted throws and ends the loop for all later
                // subjects.
                if(subject.getJSONObject(i).getInt("is_deleted")==1)continue;
                Subject s=new Subject();
                s.setUniv_spec_sub_id(Integer.parseInt(subject.getJSONObject(i).getString("univ_spec_sub_id")));
                s.setUniv_year_sem_id(Integer.parseInt(subject.getJSONObject(i).getString("univ_year_sem_id")));
                s.setSem_id(Integer.parseInt(subject.getJSONObject(i).getString("sem_id")));
                s.setUniversity_id(Integer.parseInt(subject.getJSONObject(i).getString("university_id")));
                s.setMaster_course_id(Integer.parseInt(subject.getJSONObject(i).getString("master_course_id")));
                s.setSubject_name(subject.getJSONObject(i).getString("subject_name"));
                s.setSubject_desc(subject.getJSONObject(i).getString("subject_desc"));
                s.setNo_units(Integer.parseInt(subject.getJSONObject(i).getString("no_units")));
                s.setCreated_datetime(subject.getJSONObject(i).getString("created_datetime"));
                s.setUpdated_datetime(subject.getJSONObject(i).getString("updated_datetime"));
                s.setCreated_by(subject.getJSONObject(i).getString("created_by"));
                s.setUpdated_by(subject.getJSONObject(i).getString("updated_by"));
                s.setInternship(Integer.parseInt(subject.getJSONObject(i).getString("internship")));
                s.setInfo(subject.getJSONObject(i).getString("info"));

                subjectTableHelper.insertSubject(s);

            }

        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Stores units with the same deleted-skip and stop-on-error rules as insertSubjects; unit_no
     * is kept as a string.
     */
    void insertUnits( JSONArray unit){
        Log.d("******Unit--",unit.toString());
        UnitTableHelper unitTableHelper = new UnitTableHelper(MainActivity.context);
        int i=0;
        try{
            for(i=0; i<unit.length(); i++){
                // Only the exact value 1 skips a unit; 0 or any other number stores it.
                if(unit.getJSONObject(i).getInt("is_deleted")==1)continue;
                Unit u=new Unit();
                u.setUnit_id(Integer.parseInt(unit.getJSONObject(i).getString("unit_id")));
                u.setUniv_spec_sub_id(Integer.parseInt(unit.getJSONObject(i).getString("univ_spec_sub_id")));
                u.setNo_chapters(Integer.parseInt(unit.getJSONObject(i).getString("no_chapters")));
                u.setUnit_name(unit.getJSONObject(i).getString("unit_name"));
                u.setUnit_no(unit.getJSONObject(i).getString("unit_no"));
                u.setUnit_desc(unit.getJSONObject(i).getString("unit_desc"));
                u.setCreated_datetime(unit.getJSONObject(i).getString("created_datetime"));
                u.setUpdated_datetime(unit.getJSONObject(i).getString("updated_datetime"));
                u.setCreated_by(unit.getJSONObject(i).getString("created_by"));
                u.setUpdated_by(unit.getJSONObject(i).getString("updated_by"));

                unitTableHelper.insertUnit(u);

            }

        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Stores topics with the same deleted-skip rule; topic_id, unit_id and data_video_id must be
     * numeric strings.
     */
    void insertTopics( JSONArray topic){
        Log.d("******Topic--",topic.toString());
        TopicTableHelper topicTableHelper = new TopicTableHelper(MainActivity.context);
        int i=0;
        try{
            for(i=0; i<topic.length(); i++){
                if(topic.getJSONObject(i).getInt("is_deleted")==1)continue;
                Topic t=new Topic();
                t.setTopic_id(Integer.parseInt(topic.getJSONObject(i).getString("topic_id")));
                t.setUnit_id(Integer.parseInt(topic.getJSONObject(i).getString("unit_id")));
                t.setData_video_id(Integer.parseInt(topic.getJSONObject(i).getString("data_video_id")));
                t.setTopic_name(topic.getJSONObject(i).getString("topic_name"));
                // The reply key is "rank" while the setter is for the topic rank; rank, video size
                // and status are all kept as strings.
                t.setTopic_rank(topic.getJSONObject(i).getString("rank"));
                t.setVideo_size(topic.getJSONObject(i).getString("video_size"));
                t.setStatus(topic.getJSONObject(i).getString("status"));
                t.setDescription(topic.getJSONObject(i).getString("topic_description"));
                t.setCreated_datetime(topic.getJSONObject(i).getString("created_datetime"));
                t.setUpdated_datetime(topic.getJSONObject(i).getString("updated_datetime"));
                t.setCreated_by(topic.getJSONObject(i).getString("created_by"));
                t.setUpdated_by(topic.getJSONObject(i).getString("updated_by"));

                topicTableHelper.insertTopic(t);

            }

        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Runs on the UI thread before doInBackground, so the progress dialog is already up while the
     * request runs.
     */
    @Override
    protected void onPreExecute() {
        Log.d("@@", "NVB pre");
        progressDialog = ProgressDialog.show(contextForPreExecute, "",
                "Signing up...Please wait...");

        // The builder is made here on the UI thread so that onPostExecute can reuse it for
        // whichever alert it needs.
        alertBuilder = new AlertDialog.Builder(contextForPreExecute);
        super.onPreExecute();
    }

    /**
     * Reads only users[0]; any further arguments are ignored, and an empty call fails on the first
     * index.
     */
    @Override
    protected String doInBackground(User... users) {
        Log.d("@@", "NVB do in");
        UserTableHelper userTableHelper = new UserTableHelper(contextForPreExecute);
        // Field names the server expects; department, university, college and year/semester are
        // sent as fixed values instead of user input.
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("email_id",users[0].getEmail_id());
        param.put("mobile_no",users[0].getMobile_no());
        param.put("first_name",users[0].getFirst_name());
        param.put("last_name",users[0].getLast_name());
        param.put("user_password", users[0].getUser_password());
        param.put("department","dummy");
        param.put("university_name","zzOther");
        param.put("college_name","a");
        param.put("univ_year_sem_id","11");
        param.put("user_password", users[0].getUser_password());
        param.put("build_no", users[0].getBuild_no());
        param.put("android_id", users[0].getAndroid_id());
        param.put("created_datetime", users[0].getCreated_datetime());
        param.put("updated_datetime", users[0].getUpdated_datetime());
        // The referral id is read from a static field of the signup fragment when the task runs,
        // not when it was built.
        param.put("referral_id", NewSignupFragment.REFERBY);
        Log.d("%%","referral_id "+NewSignupFragment.REFERBY);
        // Connectivity is checked once before the request; when offline, nothing is sent or stored
        // and the code is "noInternet".
        if(ConnectivityReceiver.isConnected()) {
            try {
                jsonParser=new JSONParser();
                // makeHttpRequest is called statically with the parameter map; a reply that is not
                // JSON makes the next line throw JSONException.
                responseText = JSONParser.makeHttpRequest("https://www.app-server.example/web/index.php?r=featured/createinitialstudent", param);
                responseJson = new JSONObject(responseText);
                // getString turns a boolean false into "false", so both the boolean and the string
                // form select the "exist" path; any other status, including true, takes the
                // success path.
                if (responseJson.getString("status").equalsIgnoreCase("false")) {  //"status" :false
                    responseJson.getString("comment");
                    // An existing account returns before any table is written, so the user row and
                    // catalogue data stay untouched.
                    return "exist";
                } else {
                    //read uid here from message and save it in user here
                    users[0].setId(Integer.parseInt(responseJson.getString("uid")));
                    Log.d("uid-", String.valueOf(users[0].getId()));
                    // pin is kept with the user for the later email verification
                    users[0].setEmail_veri_pin (String.valueOf(responseJson.getString("pin")));
                    // Reply values are stored on the user object as strings, which is all that
                    // String.valueOf does with them here.
                    users[0].setExtra_user_info (String.valueOf(responseJson.getString("extra_user_info")));

                    // placeholder values for columns not collected at signup
                    users[0].setDepartment_name("dummy");
                    users[0].setCollege_name("a");
                    users[0].setUniversity_name("zzOther");
                    users[0].setToken("TOKEN_DUMMY");
                    users[0].setUniv_year_sem_id("11");
                    users[0].setUser_role_id("");
                    users[0].setRoll_no("");
                    // All eight arrays are fetched before any insert, so a missing key throws here
                    // and returns "noInternet" with nothing stored.
                    JSONArray configs = responseJson.getJSONArray("configs");
                    JSONArray subject=responseJson.getJSONArray("subject");
                    JSONArray unit=responseJson.getJSONArray("unit");
                    JSONArray topic=responseJson.getJSONArray("topic");
                    JSONArray categoryMapping = responseJson.getJSONArray("categorymapping");
                    JSONArray category = responseJson.getJSONArray("category");
                    JSONArray image=responseJson.getJSONArray("image");
                    JSONArray imagemapping=responseJson.getJSONArray("imagemapping");
                    Log.d("JSON string image",String.valueOf(image));
                    Log.d("JSON imagemapping",String.valueOf(imagemapping));

                    // Order of inserts; each helper handles its own exceptions, so a failure in
                    // one still lets the later ones and addUser run.
                    insertConfigs(configs);
                    insertAppUpdates(responseJson);
                    insertSubjects(subject);
                    insertUnits(unit);
                    insertTopics(topic);
                    insertCategoryMappings(categoryMapping);
                    insertCategories ( category);
                    insertImages(image);
                    insertImageMappings(imagemapping);


                }
            } catch (JSONException e) {
                e.printStackTrace();
                // an answer that cannot be read stores no user and opens no verification
                return "noInternet";
            }
            Log.d("add user", "1 ");
            // The user row is added only after the reply was read and the catalogue inserts ran;
            // every path that returns earlier adds no user.
            userTableHelper.addUser(users[0]);
            Log.d("add user", "10 ");

            Log.d("subscribe topic", "starting");
            Log.d("subscribe topic", "middle");
            Log.d("subscribe topic", "done");

            // "done" is the only code that makes onPostExecute open the verification screen.
            return "done";
        }
        else
        {
            return "noInternet";
        }

    }

    /**
     * Runs on the UI thread with the code from doInBackground; the dialog is dismissed first
     * whatever the code.
     */
    @Override
    protected void onPostExecute(String s) {
        Log.d("@@", "NVB post");
        if(progressDialog.isShowing()){
            progressDialog.dismiss();
        }
        if(s.equalsIgnoreCase("done")) {
            // The activity is started from the captured static context, the same one the progress
            // dialog used.
            Intent i = new Intent (contextForPreExecute,VerificationActivity.class);
            contextForPreExecute.startActivity(i);
        }
        else if(s.equalsIgnoreCase("noInternet")){
            // This alert covers both the offline case and a reply that could not be read, since
            // both return "noInternet".
            alertBuilder.setTitle("No Internet");
            alertBuilder.setMessage("Check your internet connection")
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(final DialogInterface dialog, final int id)
                        {
                            dialog.dismiss();
                        }
                    });
            // The shared builder is given a fresh title and message each time before create, so no
            // leftover text from another alert remains.
            alertDialog = alertBuilder.create();
            alertDialog.show();

        }
        else if(s.equalsIgnoreCase("exist")){
            // Shown for the "exist" code; pressing OK only closes the dialog and leaves the form
            // to be resubmitted.
            alertBuilder.setTitle("Ooops!!!");
            alertBuilder.setMessage("Mobile number or Email is already registered. Press OK to resubmit new Mobile number.")
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(final DialogInterface dialog, final int id)
                        {
                            dialog.dismiss();
                        }
                    });
            alertDialog = alertBuilder.create();
            alertDialog.show();
        }
    }
}
