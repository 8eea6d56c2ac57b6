/*
 * Downloads a user's starting data from the server on a background thread, writes it into the
 * local database tables, and then opens PreHomeScreenActivity if the run finishes. doInBackground
 * sends the first User's id, splits the JSON response into twelve arrays, and passes each array to
 * a populate method. Each populate method turns rows into pojo objects and hands them to a table
 * helper. Every helper is built on the static MainActivity.context. The static isDone flag carries
 * the outcome from doInBackground to onPostExecute.
 */
package com.example.ehiddenbrain_v03.background;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.example.ehiddenbrain_v03.activity.MainActivity;
import com.example.ehiddenbrain_v03.activity.PreHomeScreenActivity;
import com.example.ehiddenbrain_v03.database.AppUpdatesTableHelper;
import com.example.ehiddenbrain_v03.database.CategoryMappingTableHelper;
import com.example.ehiddenbrain_v03.database.CategoryTableHelper;
import com.example.ehiddenbrain_v03.database.ConfigTableHelper;
import com.example.ehiddenbrain_v03.database.ImageMappingTableHelper;
import com.example.ehiddenbrain_v03.database.ImageTableHelper;
import com.example.ehiddenbrain_v03.database.JSONParser;
import com.example.ehiddenbrain_v03.database.PaymentTableHelper;
import com.example.ehiddenbrain_v03.database.SemVideosCountTableHelper;
import com.example.ehiddenbrain_v03.database.SemesterTableHelper;
import com.example.ehiddenbrain_v03.database.SubjectTableHelper;
import com.example.ehiddenbrain_v03.database.TopicTableHelper;
import com.example.ehiddenbrain_v03.database.UnitTableHelper;
import com.example.ehiddenbrain_v03.database.UserTableHelper;
import com.example.ehiddenbrain_v03.pojo.AppUpdates;
import com.example.ehiddenbrain_v03.pojo.Category;
import com.example.ehiddenbrain_v03.pojo.CategoryMapping;
import com.example.ehiddenbrain_v03.pojo.Config;
import com.example.ehiddenbrain_v03.pojo.Image;
import com.example.ehiddenbrain_v03.pojo.ImageMapping;
import com.example.ehiddenbrain_v03.pojo.Semester;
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
 * The User type parameter is the input, and only the first element is read. The String result is
 * always null, because success is reported through isDone instead.
 */
public class UserDataBackgroundTask extends AsyncTask<User, String, String> {
    /**
     * Static, so it is shared by every instance and readable from outside. It is set true only
     * after the whole populate sequence returns, and false when offline or when an exception
     * reaches doInBackground. It is not reset when a run starts, so it keeps the previous run's
     * value until this run finishes.
     */
    public static boolean isDone;

    /**
     * The context argument is discarded; every helper below uses MainActivity.context instead.
     */
    public UserDataBackgroundTask(Context context) {
    }

    /**
     * Takes user_id and univ_year_sem_id from element 0 of the top-level "user" array, and the
     * timestamp from the top-level "app_updated_datetime" key, so it needs the whole response
     * object and not a single array. It declares JSONException, but every failure is caught and
     * printed here, so a bad field leaves no AppUpdates row without stopping the run.
     */
    private void populateAppUpdates(JSONObject jsonObject) throws JSONException {
        AppUpdatesTableHelper appUpdatesTableHelper = new AppUpdatesTableHelper(MainActivity.context);
        try {
            JSONArray json = jsonObject.getJSONArray("user");
            AppUpdates appUpdates1 = new AppUpdates();
            // The id is read as a string and parsed, for example "42" becomes 42. A non-numeric
            // value throws NumberFormatException, which the catch below absorbs.
            appUpdates1.setUserId(Integer.parseInt(json.getJSONObject(0).getString("user_id")));
            appUpdates1.setUniv_year_sem_id(Integer.parseInt(json.getJSONObject(0).getString("univ_year_sem_id")));
            appUpdates1.setUpdated_datetime(jsonObject.getString("app_updated_datetime"));
            appUpdatesTableHelper.addAppUpdatedDateTime(appUpdates1);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * One try wraps the whole loop, so the first row that fails ends the loop. Rows inserted
     * before it stay, and the error is only logged.
     */
    private void populateSemesters(JSONArray jsonObject) {
        try {
            SemesterTableHelper semesterTableHelper = new SemesterTableHelper(MainActivity.context);

            for (int i = 0; i < jsonObject.length(); i++) {
                // Only rows whose is_deleted is exactly 0 are inserted. The subject, unit and
                // topic methods skip only the value 1, so a row with is_deleted 2 is dropped here
                // but kept there.
                if (jsonObject.getJSONObject(i).getInt("is_deleted") == 0) {
                    Semester semester = new Semester();
                    // Both sem_id and value come from the "value" key, so the two fields always
                    // hold the same number.
                    semester.setSem_id(jsonObject.getJSONObject(i).getInt("value"));
                    semester.setName(jsonObject.getJSONObject(i).getString("name"));
                    semester.setValue(jsonObject.getJSONObject(i).getInt("value"));
                    semester.setType(jsonObject.getJSONObject(i).getString("type"));
                    // The rank is taken from the "reserve_1" key.
                    semester.setRank(jsonObject.getJSONObject(i).getString("reserve_1"));
                    semesterTableHelper.insertSemester(semester);
                    Log.d("kkk1 sem", " " + semester.getName());
                }
            }
        } catch (Exception e) {
            Log.d("kkk1", "" + e);
        }
    }

    /**
     * Every row is inserted, with no is_deleted filter and no clearing of the table first. One try
     * around the loop means a malformed row stops all rows after it.
     */
    void populateConfigs(JSONArray jsonObject) {
        Log.d("******Config--", jsonObject.toString());
        ConfigTableHelper configTableHelper = new ConfigTableHelper(MainActivity.context);
        try {
            for (int i = 0; i < jsonObject.length(); i++) {
                Config config = new Config();
                config.setConfig_id(Integer.parseInt(jsonObject.getJSONObject(i).getString("id")));
                config.setConfig_key(jsonObject.getJSONObject(i).getString("config_key"));
                config.setConfig_value((jsonObject.getJSONObject(i).getString("config_value")));
                config.setCreated_datetime((jsonObject.getJSONObject(i).getString("created_datetime")));
                config.setUpdated_datetime(jsonObject.getJSONObject(i).getString("updated_datetime"));
                configTableHelper.insertConfiguration(config);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties the payment table before delegating the "details" rows to
     * AppDataAutoUpdateBackgroundTask, so old payments are not kept alongside the new ones.
     * Nothing here catches errors, so any exception the delegate throws reaches doInBackground's
     * handler and leaves isDone false.
     */
    void populatePayments(JSONArray jsonObject) {
        PaymentTableHelper paymentTableHelper = new PaymentTableHelper(MainActivity.context);
        paymentTableHelper.deleteAllPayments();
        AppDataAutoUpdateBackgroundTask.updateDetailsData(jsonObject, paymentTableHelper);
    }

    /**
     * size and active_field are parsed to ints, while string_code and url are stored as strings.
     * The first failing row stops the loop, and earlier images stay inserted.
     */
    void populateImages(JSONArray jsonObject) {
        ImageTableHelper imageTableHelper = new ImageTableHelper(MainActivity.context);
        Log.d("******image--", jsonObject.toString());
        try {
            for (int i = 0; i < jsonObject.length(); i++) {
                Image image = new Image();
                image.setImage_id(Integer.parseInt(jsonObject.getJSONObject(i).getString("img_id")));
                image.setName(jsonObject.getJSONObject(i).getString("name"));
                image.setSize(Integer.parseInt(jsonObject.getJSONObject(i).getString("size")));
                image.setString_code(jsonObject.getJSONObject(i).getString("string_code"));
                image.setUrl(jsonObject.getJSONObject(i).getString("url"));
                image.setActive_field(Integer.parseInt(jsonObject.getJSONObject(i).getString("active_field")));

                Log.d("******Image--", String.valueOf(i));
                imageTableHelper.insertImage(image);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each row links an img_id to a subject_id and a category_id, all parsed from strings. As with
     * images, one try covers the whole loop.
     */
    void populateImageMappings(JSONArray jsonObject) {
        ImageMappingTableHelper imageMappingTableHelper = new ImageMappingTableHelper(MainActivity.context);
        Log.d("******imageMapping--", jsonObject.toString());
        try {
            for (int i = 0; i < jsonObject.length(); i++) {
                ImageMapping imageMapping = new ImageMapping();
                imageMapping.setImage_map_id(Integer.parseInt(jsonObject.getJSONObject(i).getString("img_map_id")));
                imageMapping.setName(jsonObject.getJSONObject(i).getString("name"));
                imageMapping.setImage_id(Integer.parseInt(jsonObject.getJSONObject(i).getString("img_id")));
                imageMapping.setSubject_id(Integer.parseInt(jsonObject.getJSONObject(i).getString("subject_id")));
                imageMapping.setCategory_id(Integer.parseInt(jsonObject.getJSONObject(i).getString("category_id")));
                imageMapping.setActive_field(Integer.parseInt(jsonObject.getJSONObject(i).getString("active_field")));

                Log.d("******ImageMapping--", String.valueOf(i));
                imageMappingTableHelper.insertImageMapping(imageMapping);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores category-to-subject links keyed by mapping_id. Rows are inserted without any deletion
     * filter, and a failing row ends the loop.
     */
    void populateCategoryMappings(JSONArray jsonObject) {
        CategoryMappingTableHelper categoryMappingTableHelper = new CategoryMappingTableHelper(MainActivity.context);
        Log.d("******mapping--", jsonObject.toString());
        try {
            for (int i = 0; i < jsonObject.length(); i++) {
                CategoryMapping mapping = new CategoryMapping();
                mapping.setMid(Integer.parseInt(jsonObject.getJSONObject(i).getString("mapping_id")));
                mapping.setCategory(Integer.parseInt(jsonObject.getJSONObject(i).getString("category_id")));
                mapping.setSubject(Integer.parseInt(jsonObject.getJSONObject(i).getString("subject_id")));
                Log.d("******mapping--", String.valueOf(i));
                categoryMappingTableHelper.insertMapping(mapping);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the previous counts before delegating, in the same way as populatePayments. Any
     * exception from the delegate is also left for doInBackground to handle.
     */
    void populateSemVideosCounts(JSONArray jsonObject) {
        SemVideosCountTableHelper semVideosCountTableHelper = new SemVideosCountTableHelper(MainActivity.context);
        semVideosCountTableHelper.deleteAllPrevSemVideosCount();
        AppDataAutoUpdateBackgroundTask.updateSemVideosCountData(jsonObject, semVideosCountTableHelper);
    }

    /**
     * Unlike the single-try methods above, the try sits inside the loop. A malformed subject row
     * is printed and skipped, and the rows after it are still inserted.
     */
    void populateSubjects(JSONArray jsonObject) {
        SubjectTableHelper subjectTableHelper = new SubjectTableHelper(MainActivity.context);
        Log.d("******Subject--", jsonObject.toString());
            for (int i = 0; i < jsonObject.length(); i++) {
                try {
                // Rows marked deleted with 1 fall into the empty branch and are skipped. Any other
                // value, not only 0, goes on to the insert.
                if (jsonObject.getJSONObject(i).getInt("is_deleted") == 1) {
                } else {
                    Subject subject = new Subject();
                    // All numeric ids arrive as strings and are parsed. A failure on any field
                    // drops the whole row, because the insert comes last.
                    subject.setUniv_spec_sub_id(Integer.parseInt(jsonObject.getJSONObject(i).getString("univ_spec_sub_id")));
                    subject.setUniv_year_sem_id(Integer.parseInt(jsonObject.getJSONObject(i).getString("univ_year_sem_id")));
                    subject.setSem_id(Integer.parseInt(jsonObject.getJSONObject(i).getString("sem_id")));
                    subject.setUniversity_id(Integer.parseInt(jsonObject.getJSONObject(i).getString("university_id")));
                    subject.setMaster_course_id(Integer.parseInt(jsonObject.getJSONObject(i).getString("master_course_id")));
                    subject.setSubject_name(jsonObject.getJSONObject(i).getString("subject_name"));
                    subject.setSubject_desc((jsonObject.getJSONObject(i).getString("subject_desc")));
                    subject.setNo_units(Integer.parseInt(jsonObject.getJSONObject(i).getString("no_units")));
                    subject.setCreated_datetime((jsonObject.getJSONObject(i).getString("created_datetime")));
                    subject.setUpdated_datetime((jsonObject.getJSONObject(i).getString("updated_datetime")));
                    subject.setCreated_by((jsonObject.getJSONObject(i).getString("created_by")));
                    subject.setUpdated_by((jsonObject.getJSONObject(i).getString("updated_by")));
                    subject.setInternship(Integer.parseInt(jsonObject.getJSONObject(i).getString("internship")));
                    subject.setInfo((jsonObject.getJSONObject(i).getString("info")));
                    subject.setStatus((jsonObject.getJSONObject(i).getString("status")));


                    subjectTableHelper.insertSubject(subject);
                }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
    }

    /**
     * Uses the same per-row try and is_deleted == 1 skip as populateSubjects. A bad topic
     * therefore only loses that one topic.
     */
    void populateTopics(JSONArray jsonObject) {
        Log.d("******Topic--", jsonObject.toString());
        TopicTableHelper topicTableHelper = new TopicTableHelper(MainActivity.context);
            for (int i = 0; i < jsonObject.length(); i++) {
                try {

                if (jsonObject.getJSONObject(i).getInt("is_deleted") == 1) {
                } else {
                    Topic topic = new Topic();
                    topic.setTopic_id(Integer.parseInt(jsonObject.getJSONObject(i).getString("topic_id")));
                    topic.setUnit_id(Integer.parseInt(jsonObject.getJSONObject(i).getString("unit_id")));
                    topic.setData_video_id(Integer.parseInt(jsonObject.getJSONObject(i).getString("data_video_id")));
                    topic.setTopic_name(jsonObject.getJSONObject(i).getString("topic_name"));
                    // rank and video_size are kept as the strings the server sent, without
                    // parsing.
                    topic.setTopic_rank(jsonObject.getJSONObject(i).getString("rank"));
                    topic.setVideo_size(jsonObject.getJSONObject(i).getString("video_size"));
                    topic.setStatus(jsonObject.getJSONObject(i).getString("status"));
                    topic.setDescription(jsonObject.getJSONObject(i).getString("topic_description"));
                    topic.setCreated_datetime(jsonObject.getJSONObject(i).getString("created_datetime"));
                    topic.setUpdated_datetime(jsonObject.getJSONObject(i).getString("updated_datetime"));
                    topic.setCreated_by(jsonObject.getJSONObject(i).getString("created_by"));
                    topic.setUpdated_by(jsonObject.getJSONObject(i).getString("updated_by"));


                    topicTableHelper.insertTopic(topic);
                }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
    }

    /**
     * Uses the same per-row try and deletion skip as subjects and topics. unit_no stays a string,
     * while no_chapters is parsed to an int.
     */
    void populateUnits(JSONArray jsonObject) {
        Log.d("******Unit--", jsonObject.toString());
        UnitTableHelper unitTableHelper = new UnitTableHelper(MainActivity.context);
            for (int i = 0; i < jsonObject.length(); i++) {
                try {
                if (jsonObject.getJSONObject(i).getInt("is_deleted") == 1) {
                } else {

                    Unit unit = new Unit();

                    unit.setUnit_id(Integer.parseInt(jsonObject.getJSONObject(i).getString("unit_id")));
                    unit.setUniv_spec_sub_id(Integer.parseInt(jsonObject.getJSONObject(i).getString("univ_spec_sub_id")));
                    unit.setNo_chapters(Integer.parseInt(jsonObject.getJSONObject(i).getString("no_chapters")));
                    unit.setUnit_name(jsonObject.getJSONObject(i).getString("unit_name"));
                    unit.setUnit_no(jsonObject.getJSONObject(i).getString("unit_no"));
                    unit.setUnit_desc(jsonObject.getJSONObject(i).getString("unit_desc"));
                    unit.setCreated_datetime(jsonObject.getJSONObject(i).getString("created_datetime"));
                    unit.setUpdated_datetime(jsonObject.getJSONObject(i).getString("updated_datetime"));
                    unit.setCreated_by(jsonObject.getJSONObject(i).getString("created_by"));
                    unit.setUpdated_by(jsonObject.getJSONObject(i).getString("updated_by"));

                    unitTableHelper.insertUnit(unit);
                }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
    }

    /**
     * Categories are not filtered by is_deleted. The flag is copied into the row as a string, so
     * filtering is left to whoever reads the table.
     */
    void populateCategories(JSONArray jsonObject) {
        CategoryTableHelper categoryTableHelper = new CategoryTableHelper(MainActivity.context);
        Log.d("******category--", jsonObject.toString());
        try {
            for (int i = 0; i < jsonObject.length(); i++) {
                Category category = new Category();
                // Logs the id and name before parsing them, so the last logged pair points to the
                // row that broke the loop.
                Log.d("******category--", jsonObject.getJSONObject(i).getString("category_id"));
                Log.d("******category--", jsonObject.getJSONObject(i).getString("category_name"));
                category.setCid(Integer.parseInt(jsonObject.getJSONObject(i).getString("category_id")));
                category.setCategory(jsonObject.getJSONObject(i).getString("category_name"));
                category.setCategoryDescription(jsonObject.getJSONObject(i).getString("category_description"));
                category.setReserved(jsonObject.getJSONObject(i).getString("reserved"));
                category.setIsDeleted(jsonObject.getJSONObject(i).getString("is_deleted"));
                Log.d("******category--", String.valueOf(i));
                categoryTableHelper.insertCategory(category);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads only element 0 of the "user" array. Unlike the other populate methods, it rethrows
     * failures as a RuntimeException, which doInBackground catches and turns into isDone false.
     * Because it runs first, nothing else has been written when it fails.
     */
    void populateUser(JSONArray jsonObject) {
        try {

            UserTableHelper userTableHelper = new UserTableHelper(MainActivity.context);
            User user = new User();
            user.setId(Integer.parseInt(jsonObject.getJSONObject(0).getString("user_id")));
            user.setEmail_id(jsonObject.getJSONObject(0).getString("email_id"));
            user.setFirst_name(jsonObject.getJSONObject(0).getString("first_name"));
            user.setLast_name(jsonObject.getJSONObject(0).getString("last_name"));
            user.setMobile_no(jsonObject.getJSONObject(0).getString("mobile_no"));
            user.setUniversity_name(jsonObject.getJSONObject(0).getString("university_name"));
            user.setDepartment_name(jsonObject.getJSONObject(0).getString("department"));
            user.setBuild_no(jsonObject.getJSONObject(0).getString("build_no"));
            user.setAndroid_id(jsonObject.getJSONObject(0).getString("android_id"));
            user.setAcad_year(jsonObject.getJSONObject(0).getString("acad_year"));
            user.setCollege_name(jsonObject.getJSONObject(0).getString("college_name"));
            user.setSemester(jsonObject.getJSONObject(0).getString("semester"));
            user.setUser_password(jsonObject.getJSONObject(0).getString("user_password"));
            user.setUser_role_id(jsonObject.getJSONObject(0).getString("user_role_id"));
            Log.d("userDBT", jsonObject.getJSONObject(0).getString("user_role_id"));
            user.setUniv_year_sem_id(jsonObject.getJSONObject(0).getString("univ_year_sem_id"));
            user.setCreated_datetime(jsonObject.getJSONObject(0).getString("created_datetime"));
            user.setUpdated_datetime(jsonObject.getJSONObject(0).getString("updated_datetime"));
            // verified and verification_attempt are parsed from strings to ints. For example "1"
            // becomes 1, and a non-numeric value aborts the whole user insert.
            user.setIs_verified(Integer.parseInt(jsonObject.getJSONObject(0).getString("verified")));
            Log.d("********v", jsonObject.getJSONObject(0).getString("verified"));
            user.setIs_verification_attempted(Integer.parseInt(jsonObject.getJSONObject(0).getString("verification_attempt")));
            Log.d("********v2", jsonObject.getJSONObject(0).getString("verification_attempt"));
            user.setExtra_user_info(jsonObject.getJSONObject(0).getString("extra_user_info"));
            user.setRoll_no(jsonObject.getJSONObject(0).getString("roll_no"));
            // Takes the token left in the static LoginBackgroundTask.token and then clears that
            // static to "". A second run without a new login therefore stores "" as the token.
            user.setToken(LoginBackgroundTask.token);
            LoginBackgroundTask.token = "";

            Log.d("populateUserData: ", "1");
            userTableHelper.addUser(user);

        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }


    /**
     * Only logs; nothing is prepared before the background work.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Log.d("111", "pre UDBT");
    }

    /**
     * Needs at least one User, because users1[0] is read outside the try block. Any further users
     * are ignored.
     */
    @Override
    protected String doInBackground(User... users1) {

        // The id is sent as a decimal string under the "id" key, for example id 7 becomes "7".
        HashMap<String, String> params = new HashMap<>();
        params.put("id", "" + users1[0].getId());
        Log.d("111", "do UDBT");
        try {

            // When offline, no request is made. isDone becomes false, so onPostExecute does not
            // navigate.
            if (ConnectivityReceiver.isConnected()) {
                Log.d("111 udbt", "sending user ID" + users1[0].getId());
                JSONParser p = new JSONParser();


                Log.d("makeHttpRequest: ", "UDBT");
                p.flag_token = 0;
                String result = p.makeHttpRequest("http://www.app.example/web/index.php?r=jflipgradupdater/allinitialstudentdata", params);
                // the response holds the user's password, so only its length is logged
                Log.d("111** res", "" + result.length());
                // All twelve arrays are fetched before any populate call. A missing key throws
                // JSONException here, before any table is cleared or written.
                JSONObject jsonObject = new JSONObject(result);
                JSONArray userJSON = jsonObject.getJSONArray("user");
                JSONArray detailsJSON = jsonObject.getJSONArray("details");
                JSONArray semVideosJSON = jsonObject.getJSONArray("semvideos");
                JSONArray configsJSON = jsonObject.getJSONArray("configs");
                JSONArray subjectJSON = jsonObject.getJSONArray("subject");
                JSONArray unitJSON = jsonObject.getJSONArray("unit");
                JSONArray topicJSON = jsonObject.getJSONArray("topic");
                JSONArray mappingJSON = jsonObject.getJSONArray("categorymapping");
                JSONArray categoryJSON = jsonObject.getJSONArray("category");
                JSONArray imageJSON = jsonObject.getJSONArray("image");
                JSONArray imageMappingJSON = jsonObject.getJSONArray("imagemapping");
                JSONArray semestersJSON = jsonObject.getJSONArray("semester");

                // The user row goes first so that a failure in populateUser stops the run before
                // payments and video counts are cleared. The order of the later calls determines
                // which tables are filled when an exception escapes partway.
                populateUser(userJSON);
                populatePayments(detailsJSON);
                populateSemVideosCounts(semVideosJSON);
                populateAppUpdates(jsonObject); //before update Config
                populateConfigs(configsJSON);
                populateSubjects(subjectJSON);
                populateUnits(unitJSON);
                populateTopics(topicJSON);
                populateCategoryMappings(mappingJSON);
                populateCategories(categoryJSON);
                populateImages(imageJSON);
                populateImageMappings(imageMappingJSON);
                populateSemesters(semestersJSON);
                Log.d("subscribe topic", "starting");

                Log.d("subscribe topic", "middle");
                Log.d("subscribe topic", "middle1");

                Log.d("subscribe topic", "done");

                // Reached even when the populate methods that catch their own errors dropped some
                // rows. A true value means no exception escaped, not that every row was stored.
                isDone = true;

            } else {
                isDone = false;
                Log.d("111", "not connected");
            }
            // Always returns null, so callers must read isDone instead of the result.
            return null;
        } catch (Exception e) {
            isDone = false;
            e.printStackTrace();
            Log.d("111", "" + e);
            return null;
        }
    }

    /**
     * Runs on the UI thread after doInBackground. When isDone is false it does nothing, so the
     * user stays on the current screen without any message.
     */
    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        Log.d("111Done", String.valueOf(isDone));
        if (isDone) {
            // Starts the next screen through the static MainActivity.context instead of the
            // context passed to the constructor.
            MainActivity.context.startActivity(new Intent(MainActivity.context, PreHomeScreenActivity.class));
        }
    }

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
    }

}
