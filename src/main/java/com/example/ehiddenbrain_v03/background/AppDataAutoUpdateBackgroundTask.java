/*
 * Pulls the signed-in user's content changes from the server, starting from the last stored sync
 * time, and applies them to local database tables before moving the app on to the home screen.
 * doInBackground builds the request from the newest saved sync time and the ids of locally stored
 * videos, parses one JSON reply, and hands each named array to a matching update method. Each
 * update method inserts, updates or deletes rows through the table helper fields that
 * doInBackground creates. Most of these methods share the updateFailed flag, and the new sync time
 * is saved only when none of them set it. updateTopics also queues video file paths, which
 * onPostExecute deletes on the UI thread after it either starts the home screen or, when the
 * server reports the user as gone, marks the user signed out and ends the process.
 */
package com.example.ehiddenbrain_v03.background;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import com.example.ehiddenbrain_v03.database.McqTableHelper;
import com.example.ehiddenbrain_v03.database.NoticeTableHelper;
import com.example.ehiddenbrain_v03.database.PaymentTableHelper;
import com.example.ehiddenbrain_v03.database.RemoveAllRecordsFromAllTables;
import com.example.ehiddenbrain_v03.database.SemVideosCountTableHelper;
import com.example.ehiddenbrain_v03.database.SemesterTableHelper;
import com.example.ehiddenbrain_v03.database.SubjectTableHelper;
import com.example.ehiddenbrain_v03.database.TopicTableHelper;
import com.example.ehiddenbrain_v03.database.UnitTableHelper;
import com.example.ehiddenbrain_v03.database.UserTableHelper;
import com.example.ehiddenbrain_v03.database.VideoTableHelper;
import com.example.ehiddenbrain_v03.pojo.AppUpdates;
import com.example.ehiddenbrain_v03.pojo.Category;
import com.example.ehiddenbrain_v03.pojo.CategoryMapping;
import com.example.ehiddenbrain_v03.pojo.Config;
import com.example.ehiddenbrain_v03.pojo.Image;
import com.example.ehiddenbrain_v03.pojo.ImageMapping;
import com.example.ehiddenbrain_v03.pojo.Mcq;
import com.example.ehiddenbrain_v03.pojo.Notice;
import com.example.ehiddenbrain_v03.pojo.Payment;
import com.example.ehiddenbrain_v03.pojo.SemVideos;
import com.example.ehiddenbrain_v03.pojo.Semester;
import com.example.ehiddenbrain_v03.pojo.Subject;
import com.example.ehiddenbrain_v03.pojo.Topic;
import com.example.ehiddenbrain_v03.pojo.Unit;
import com.example.ehiddenbrain_v03.pojo.User;
import com.example.ehiddenbrain_v03.pojo.Video;
import com.example.ehiddenbrain_v03.receiver.ConnectivityReceiver;
import com.example.ehiddenbrain_v03.utility.StorageSelector;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance runs one sync. The single User argument supplies the id sent to the server, no
 * progress strings are ever published, and the String result is always null.
 */
public class AppDataAutoUpdateBackgroundTask extends
        AsyncTask<User, String, String> {

    /**
     * Static, so every constructor call overwrites it for all instances. Every table helper built
     * in doInBackground and the VideoTableHelper in updateTopics use this context, so
     * MainActivity.context must already be set when the task is constructed.
     */
    public static Context contextForPreExecute;
    /**
     * Created inside doInBackground's try block. It is read both to find the last sync time and,
     * in saveAppUpdatedDateTime, to store the new one.
     */
    AppUpdatesTableHelper appUpdatesHelper;
    /**
     * These helpers stay null until doInBackground assigns them. The update methods dereference
     * them without checks, so those methods may only run from doInBackground after the
     * assignments.
     */
    SubjectTableHelper subjectHelper;
    SemVideosCountTableHelper semVideosCountHelper;
    UnitTableHelper unitHelper;
    TopicTableHelper topicHelper;
    PaymentTableHelper paymentHelper;
    VideoTableHelper videoHelper;
    McqTableHelper mcqHelper;
    ConfigTableHelper configHelper;
    CategoryMappingTableHelper categoryMappingHelper;
    CategoryTableHelper categoryHelper;
    ImageTableHelper imageHelper;
    ImageMappingTableHelper imageMappingHelper;
    UserTableHelper userHelper;
    NoticeTableHelper noticeHelper;
    SemesterTableHelper semesterHelper;
    /**
     * Written on the background thread by doInBackground and read by onPostExecute on the UI
     * thread. AsyncTask runs onPostExecute only after doInBackground returns, so the value seen
     * there is final.
     */
    private boolean userRemoved = false;
    // a section that fails leaves the sync time as it was, so its changes are asked for again
    private boolean updateFailed = false;
    /**
     * Filled only by updateTopics with the storage paths of deleted videos, and emptied of nothing
     * here. It may hold null entries, which onPostExecute skips. The files are removed only after
     * the database rows are gone.
     */
    ArrayList<String> filePathsToDelete = new ArrayList<String>();

    /**
     * Captures the activity context at construction time on the calling thread, so helper
     * construction in doInBackground does not have to touch MainActivity itself.
     */
    public AppDataAutoUpdateBackgroundTask() {
        AppDataAutoUpdateBackgroundTask.contextForPreExecute = MainActivity.context;
    }

    /**
     * Takes a stored path held as bytes, the form downloadFile returns, and turns it back into a
     * String with the platform default charset. A null path or a missing file is a no-op, and the
     * boolean result of delete is ignored.
     */
    private void deleteFile(byte[] path) {
        if (path == null) return;

        File fileToDelete = new File(new String(path));
        if (fileToDelete.exists()) {
            fileToDelete.delete();
        }
    }

    /**
     * Reads versionCode from the package manager for this app's own package name. If the package
     * lookup fails, it logs the error and returns the starting value 0, so callers must treat 0 as
     * "unknown".
     */
    public static int getAppVersionCode(Context context) {
        int v = 0;
        try {
            v = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            Log.d("MainAct.getAppVersion", "Could_not_get_package_name");
        }
        return v;
    }

    /**
     * Applies the "image" array keyed by img_id. With action set to 0 for every record, a record
     * whose id is not stored is inserted as a new Image, and a stored one has name, size,
     * string_code, url and active_field overwritten. A null array is skipped without setting
     * updateFailed.
     */
    private void updateImages(JSONArray jsonArrayCategoryMapping) {
        if (jsonArrayCategoryMapping != null) {
            try {
                for (int i = 0; i < jsonArrayCategoryMapping.length(); i++) {
                    // All ids arrive as JSON strings and are parsed with Integer.parseInt. A
                    // missing or non-numeric id throws, which ends the loop at that record and
                    // leaves later records in the array for a later run.
                    Integer img_id = Integer.parseInt(jsonArrayCategoryMapping
                            .getJSONObject(i).getString("img_id"));
                    Integer action = 0;
                    Image Image = imageHelper.getIdSpecImage(img_id);
                    if (Image == null && action == 0) {
                        Image i1 = new Image();
                        i1.setImage_id(img_id);
                        i1.setName(jsonArrayCategoryMapping.getJSONObject(i).getString("name"));
                        i1.setSize(Integer.parseInt(jsonArrayCategoryMapping.getJSONObject(i).getString("size")));
                        i1.setString_code(jsonArrayCategoryMapping.getJSONObject(i).getString("string_code"));
                        i1.setUrl(jsonArrayCategoryMapping.getJSONObject(i).getString("url"));
                        i1.setActive_field(Integer.parseInt(jsonArrayCategoryMapping.getJSONObject(i).getString("active_field")));
                        imageHelper.insertImage(i1);
                        Log.d("updateImage: insert", String.valueOf(i1.getImage_id()));
                    } else if (Image != null) {
                        if (action == 0) {
                            Image.setImage_id(img_id);
                            Image.setName(jsonArrayCategoryMapping.getJSONObject(i).getString("name"));
                            Image.setSize(Integer.parseInt(jsonArrayCategoryMapping.getJSONObject(i).getString("size")));
                            Image.setString_code(jsonArrayCategoryMapping.getJSONObject(i).getString("string_code"));
                            Image.setUrl(jsonArrayCategoryMapping.getJSONObject(i).getString("url"));
                            Image.setActive_field(Integer.parseInt(jsonArrayCategoryMapping.getJSONObject(i).getString("active_field")));
                            imageHelper.updateImage(Image);
                            Log.d("updateImage: uppdate", String.valueOf(Image.getImage_id()));
                        } else if (action == 1) {
                            imageHelper.deleteImage(Image);
                            Log.d("updateImage: delete", String.valueOf(Image.getImage_id()));
                        }
                    }
                }

            } catch (Exception e1) {
                // Setting the flag keeps doInBackground from saving the server's new sync time, so
                // the next run asks again for the changes that were not applied.
                updateFailed = true;
                e1.printStackTrace();
            }
        }
    }

    /**
     * Applies the "imagemapping" array keyed by img_map_id, following the same pattern as
     * updateImages. With action fixed at 0, an unknown id is inserted and a known one has its
     * name, image, subject, category and active_field overwritten.
     */
    private void updateImageMappings(JSONArray jsonArrayCategoryMapping) {
        if (jsonArrayCategoryMapping != null) {
            try {
                for (int i = 0; i < jsonArrayCategoryMapping.length(); i++) {
                    Integer image_map_id = Integer.parseInt(jsonArrayCategoryMapping
                            .getJSONObject(i).getString("img_map_id"));
                    Integer action = 0;
                    ImageMapping ImageMapping2 = imageMappingHelper.getIdSpecImageMapping(image_map_id);
                    if (ImageMapping2 == null && action == 0) {
                        ImageMapping i1 = new ImageMapping();
                        i1.setImage_map_id(image_map_id);
                        i1.setName(jsonArrayCategoryMapping.getJSONObject(i).getString("name"));
                        i1.setImage_id(Integer.parseInt(jsonArrayCategoryMapping.getJSONObject(i).getString("img_id")));
                        i1.setSubject_id(Integer.parseInt(jsonArrayCategoryMapping.getJSONObject(i).getString("subject_id")));
                        i1.setCategory_id(Integer.parseInt(jsonArrayCategoryMapping.getJSONObject(i).getString("category_id")));
                        i1.setActive_field(Integer.parseInt(jsonArrayCategoryMapping.getJSONObject(i).getString("active_field")));
                        imageMappingHelper.insertImageMapping(i1);
                        Log.d("ImageMapping: insert", String.valueOf(i1.getImage_map_id()));
                    } else if (ImageMapping2 != null) {
                        if (action == 0) {
                            ImageMapping2.setImage_map_id(image_map_id);
                            ImageMapping2.setName(jsonArrayCategoryMapping.getJSONObject(i).getString("name"));
                            ImageMapping2.setImage_id(Integer.parseInt(jsonArrayCategoryMapping.getJSONObject(i).getString("img_id")));
                            ImageMapping2.setSubject_id(Integer.parseInt(jsonArrayCategoryMapping.getJSONObject(i).getString("subject_id")));
                            ImageMapping2.setCategory_id(Integer.parseInt(jsonArrayCategoryMapping.getJSONObject(i).getString("category_id")));
                            ImageMapping2.setActive_field(Integer.parseInt(jsonArrayCategoryMapping.getJSONObject(i).getString("active_field")));
                            imageMappingHelper.updateImageMapping(ImageMapping2);
                            Log.d("ImageMapping: uppdate", String.valueOf(ImageMapping2.getImage_map_id()));
                        } else if (action == 1) {
                            imageMappingHelper.deleteImageMapping(ImageMapping2);
                            Log.d("ImageMapping: delete", String.valueOf(ImageMapping2.getImage_map_id()));
                        }
                    }
                }

            } catch (Exception e1) {
                updateFailed = true;
                e1.printStackTrace();
            }
        }
    }

    /**
     * Applies the "notices" array keyed by id. The is_deleted string decides the path before the
     * stored row is considered, so "1" always deletes by id, even when no such notice exists
     * locally. Any other value inserts or overwrites the notice's name, description, url and rank.
     */
    private void updateNotices(JSONArray jsonArrayNotices) {

        try {
            for (int i = 0; i < jsonArrayNotices.length(); i++) {

                int id = Integer.parseInt(jsonArrayNotices
                        .getJSONObject(i).getString("id"));

                Notice notice = noticeHelper.getNoticeById(id);

                // The comparison is case-insensitive string equality with "1". Values like "0", ""
                // or "2" all fall through to the insert-or-update branches.
                if (jsonArrayNotices.getJSONObject(i).getString("is_deleted").equalsIgnoreCase("1")
                    ) {
                    noticeHelper.deleteNotice(id);
                } else if (notice == null) {
                    Notice notObj = new Notice();
                    notObj.setId(Integer.parseInt(jsonArrayNotices
                            .getJSONObject(i).getString("id")));

                    notObj.setName(jsonArrayNotices.getJSONObject(i)
                            .getString("name"));

                    notObj.setDesc(jsonArrayNotices.getJSONObject(i)
                            .getString("description"));
                    notObj.setUrl(jsonArrayNotices.getJSONObject(i)
                            .getString("url"));

                    notObj.setRank(jsonArrayNotices.getJSONObject(i)
                            .getString("rank"));

                    noticeHelper.insertNotice(notObj);
                } else if (notice != null) {

                    notice.setId(Integer.parseInt(jsonArrayNotices
                            .getJSONObject(i).getString("id")));

                    notice.setName(jsonArrayNotices.getJSONObject(i)
                            .getString("name"));

                    notice.setDesc(jsonArrayNotices.getJSONObject(i)
                            .getString("description"));
                    notice.setUrl(jsonArrayNotices.getJSONObject(i)
                            .getString("url"));
                    
                    notice.setRank(jsonArrayNotices.getJSONObject(i)
                            .getString("rank"));

                    noticeHelper.updateNotice(notice);
                }

            }

        } catch (Exception e1) {
            updateFailed = true;
            Log.d("sss", "error " + e1);
            e1.printStackTrace();
        }
    }

    /**
     * Only the first object of the "user" array is used. An empty or null array changes nothing.
     */
    private void updateUser(JSONArray jsonArrayUser) {

        try {
            if (jsonArrayUser != null && jsonArrayUser.length() > 0) {

                // A fresh User is built from every field of the reply rather than from the stored
                // row, so any local field that this method does not set is passed to updateUser
                // with the User default.
                User usr = new User();
                usr.setId(Integer.parseInt(jsonArrayUser.getJSONObject(0)
                        .getString("user_id")));
                usr.setEmail_id(jsonArrayUser.getJSONObject(0).getString(
                        "email_id"));
                usr.setFirst_name(jsonArrayUser.getJSONObject(0).getString(
                        "first_name"));
                usr.setLast_name(jsonArrayUser.getJSONObject(0).getString(
                        "last_name"));
                usr.setMobile_no(jsonArrayUser.getJSONObject(0).getString(
                        "mobile_no"));
                usr.setUniversity_name(jsonArrayUser.getJSONObject(0).getString(
                        "university_name"));
                usr.setDepartment_name(jsonArrayUser.getJSONObject(0).getString(
                        "department"));
                usr.setBuild_no(jsonArrayUser.getJSONObject(0).getString(
                        "build_no"));
                usr.setAndroid_id(jsonArrayUser.getJSONObject(0).getString(
                        "android_id"));
                usr.setAcad_year(jsonArrayUser.getJSONObject(0).getString(
                        "acad_year"));
                usr.setCollege_name(jsonArrayUser.getJSONObject(0).getString(
                        "college_name"));
                usr.setSemester(jsonArrayUser.getJSONObject(0).getString(
                        "semester"));
                usr.setUser_password(jsonArrayUser.getJSONObject(0).getString(
                        "user_password"));
                usr.setUser_role_id(jsonArrayUser.getJSONObject(0).getString(
                        "user_role_id"));
                usr.setRoll_no(jsonArrayUser.getJSONObject(0).getString(
                        "roll_no"));
                usr.setUniv_year_sem_id(jsonArrayUser.getJSONObject(0)
                        .getString("univ_year_sem_id"));
                usr.setCreated_datetime(jsonArrayUser.getJSONObject(0)
                        .getString("created_datetime"));
                usr.setUpdated_datetime(jsonArrayUser.getJSONObject(0)
                        .getString("updated_datetime"));

                // verified and verification_attempt arrive as strings and are parsed to ints. A
                // non-numeric value throws and leaves the local user unchanged.
                usr.setIs_verified(Integer.parseInt(jsonArrayUser
                        .getJSONObject(0).getString("verified")));

                usr.setIs_verification_attempted(Integer
                        .parseInt(jsonArrayUser.getJSONObject(0).getString(
                                "verification_attempt")));

                usr.setExtra_user_info(jsonArrayUser.getJSONObject(0)
                        .getString("extra_user_info"));

                Log.d("www", usr.toString());

                // The id taken from user_id tells the helper which local user row this object
                // replaces.
                userHelper.updateUser(usr);

            }
        } catch (Exception e1) {
            Log.d("www error", "" + e1);
            e1.printStackTrace();
        }

    }

    /**
     * Static, so it can be called without a task instance as long as a PaymentTableHelper is
     * supplied. Errors are only logged and never set updateFailed, so payment problems do not
     * block the sync time save.
     */
    public static void updateDetailsData(JSONArray jsonArrayDetails, PaymentTableHelper paymentHelper) {
        try {
            Log.d("detailsJsonArray**", String.valueOf(jsonArrayDetails.length()));
            // Three cases are handled: one or more records are applied one by one, an empty array
            // clears every local payment, and a null array falls through to the catch block after
            // the length log above throws.
            if (jsonArrayDetails != null && jsonArrayDetails.length() >= 1) {

                for (int i = 0; i < jsonArrayDetails.length(); i++) {

                    // is_active is the switch. A value of 0 deletes the payment by p_id, and any
                    // other integer rebuilds the full Payment and passes it to updatePayment.
                    if (Integer.parseInt(jsonArrayDetails.getJSONObject(i).getString("is_active")) == 0) {

                        paymentHelper.deletePayment(Integer.parseInt(jsonArrayDetails.getJSONObject(i).getString("p_id")));

                    } else {

                        // Inserting payment details in local database

                        Payment payment = new Payment();

                        payment.setP_id(Integer.parseInt(jsonArrayDetails
                                .getJSONObject(i).getString("p_id")));

                        payment.setUser_id(Integer
                                .parseInt(jsonArrayDetails.getJSONObject(i)
                                        .getString("user_id")));

                        payment.setUniv_spec_sub_id(Integer
                                .parseInt(jsonArrayDetails.getJSONObject(i)
                                        .getString("univ_spec_sub_id")));

                        payment.setSem_id(Integer
                                .parseInt(jsonArrayDetails.getJSONObject(i)
                                        .getString("sem_id")));

                        payment.setOrder_id(jsonArrayDetails.getJSONObject(i)
                                .getString("order_id"));

                        payment.setTxn_id(jsonArrayDetails.getJSONObject(i)
                                .getString("txn_id"));
                        payment.setPayment_id(jsonArrayDetails.getJSONObject(i)
                                .getString("payment_id"));
                        payment.setFailure_code(jsonArrayDetails
                                .getJSONObject(i).getString("failure_code"));

                        payment.setFailure_reason(jsonArrayDetails
                                .getJSONObject(i).getString("failure_reason"));

                        payment.setPayment_status(jsonArrayDetails
                                .getJSONObject(i).getString("payment_status"));

                        payment.setPayment_gateway(jsonArrayDetails
                                .getJSONObject(i).getString("payment_gateway"));

                        payment.setPayment_date(jsonArrayDetails
                                .getJSONObject(i).getString("payment_date"));

                        payment.setValidity_months(jsonArrayDetails
                                .getJSONObject(i).getString("validity_months"));

                        // amount is parsed as a float, so values such as "499.00" are accepted. A
                        // non-numeric amount throws and stops the remaining records.
                        payment.setAmount(Float.parseFloat(jsonArrayDetails
                                .getJSONObject(i).getString("amount")));

                        payment.setCurrency(jsonArrayDetails.getJSONObject(i)
                                .getString("currency"));

                        payment.setValid_till(jsonArrayDetails.getJSONObject(i)
                                .getString("valid_till"));

                        payment.setIs_active(Integer
                                .parseInt(jsonArrayDetails.getJSONObject(i)
                                        .getString("is_active")));

                        payment.setCreated_datetime(jsonArrayDetails
                                .getJSONObject(i).getString("created_datetime"));

                        payment.setUpdated_datetime(jsonArrayDetails
                                .getJSONObject(i).getString("updated_datetime"));

                        payment.setCreated_by(jsonArrayDetails.getJSONObject(i)
                                .getString("created_by"));

                        payment.setUpdated_by(jsonArrayDetails.getJSONObject(i)
                                .getString("updated_by"));

                        // Records that come from the server are marked as already sent, so they
                        // are told apart from payments created on the device that still need
                        // uploading.
                        payment.setIs_sent_to_server(1);

                        // updatePayment is called for every active record. doInBackground empties
                        // the table just before calling this method, so here the helper is working
                        // against a table that was cleared for this run.
                        paymentHelper.updatePayment(payment);

                    }

                }
            } else if (jsonArrayDetails != null
                    && jsonArrayDetails.length() == 0) {
                // An empty list from the server means the user has no payments at all, so the
                // local table is cleared to match.
                paymentHelper.deleteAllPayments();
            }
        } catch (Exception e) {
            Log.d("aaaaa", ""+e);
            e.printStackTrace();

            e.printStackTrace();
        }
    }

    /**
     * Static helper that adds one SemVideos row per record. It does no lookup by id first, so what
     * happens when an id repeats is up to addSemVideosCount.
     */
    public static void updateSemVideosCountData(
            JSONArray jsonArraySemVideosCount,
            SemVideosCountTableHelper semVideosCountHelper) {
        if (jsonArraySemVideosCount != null) {
            try {

                for (int i = 0; i < jsonArraySemVideosCount
                        .length(); i++) {
                    SemVideos semVideos = new SemVideos();
                    semVideos
                            .setSem_video_id(Integer
                                    .parseInt(jsonArraySemVideosCount
                                            .getJSONObject(i).getString("sem_videos_id")));

                    semVideos.setUniv_year_sem_id(Integer
                            .parseInt(jsonArraySemVideosCount.getJSONObject(i)
                                    .getString("univ_year_sem_id")));

                    semVideos.setSem_id(Integer
                            .parseInt(jsonArraySemVideosCount.getJSONObject(i)
                                    .getString("sem_id")));

                    // Counts arrive as strings. For example, a total_videos of "120" is stored as
                    // the int 120, while a value like "" throws and stops the loop.
                    semVideos.setTotal_videos(Integer.parseInt(jsonArraySemVideosCount.getJSONObject(i)
                            .getString("total_videos")));
                    semVideos.setTotal_subjects(Integer
                            .parseInt(jsonArraySemVideosCount
                                    .getJSONObject(i).getString("total_subjects")));

                    Log.d("12121", i + " " + jsonArraySemVideosCount.getJSONObject(i).getString("total_subjects"));


                    semVideosCountHelper.addSemVideosCount(semVideos);
                }

            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Applies the "configs" array keyed by id. An unknown id is inserted, and a known one has its
     * key, value and both timestamps overwritten. The method has no delete path, so configs
     * removed on the server stay on the device.
     */
    void updateConfigs(JSONArray jsonArrayConfigs) {
        if (jsonArrayConfigs != null) {
            try {

                for (int i = 0; i < jsonArrayConfigs.length(); i++) {
                    Integer config_id = Integer.parseInt(jsonArrayConfigs
                            .getJSONObject(i).getString("id"));
                    Config CategoryMapping = configHelper
                            .getConfigurationById(config_id);

                    // The local variable holds a Config despite its name. A null result means
                    // there is no row with this id yet.
                    if (CategoryMapping == null) {
                        Config i1 = new Config();
                        i1.setConfig_id(Integer.parseInt(jsonArrayConfigs
                                .getJSONObject(i).getString("id")));

                        i1.setConfig_key(jsonArrayConfigs.getJSONObject(i)
                                .getString("config_key"));

                        i1.setConfig_value(jsonArrayConfigs.getJSONObject(i)
                                .getString("config_value"));

                        i1.setCreated_datetime(jsonArrayConfigs.getJSONObject(
                                i).getString("created_datetime"));

                        i1.setUpdated_datetime(jsonArrayConfigs.getJSONObject(
                                i).getString("updated_datetime"));

                        Log.d("###u", i1.getUpdated_datetime());
                        configHelper.insertConfiguration(i1);
                    } else if (CategoryMapping != null) {
                        CategoryMapping.setConfig_key(jsonArrayConfigs
                                .getJSONObject(i).getString("config_key"));

                        CategoryMapping.setConfig_value(jsonArrayConfigs
                                .getJSONObject(i).getString("config_value"));

                        CategoryMapping.setCreated_datetime(jsonArrayConfigs
                                .getJSONObject(i).getString("created_datetime"));

                        CategoryMapping.setUpdated_datetime(jsonArrayConfigs
                                .getJSONObject(i).getString("updated_datetime"));

                        Log.d("###u", CategoryMapping.getUpdated_datetime());
                        configHelper.updateConfig(CategoryMapping);
                    }

                }

            } catch (Exception e1) {
                updateFailed = true;
                e1.printStackTrace();
            }
        }

    }

    /**
     * Applies subject records in the university-subject shape, used for the "subject_f" array and
     * for featured courses. is_deleted 0 inserts or updates, 1 deletes the subject together with
     * its units and their topics, and any other value does nothing.
     */
    void updateSubjects(JSONArray jsonArraySubjects) {
        if (jsonArraySubjects != null) {
            try {

                for (int i = 0; i < jsonArraySubjects.length(); i++) {
                    Integer univ_spec_sub_id = Integer
                            .parseInt(jsonArraySubjects.getJSONObject(i)
                                    .getString("univ_spec_sub_id"));
                    // is_deleted must parse as an int. A missing key or text such as "no" throws,
                    // which stops this section and sets updateFailed.
                    Integer action = Integer.parseInt((jsonArraySubjects
                            .getJSONObject(i).getString("is_deleted")));
                    Subject univSpecSubject = subjectHelper
                            .getUnivSpecSubject(univ_spec_sub_id);
                    // A record marked deleted for a subject that was never stored matches neither
                    // branch and is skipped.
                    if (univSpecSubject == null && action == 0) {
                        Subject i1 = new Subject();
                        i1.setUniv_spec_sub_id(univ_spec_sub_id);
                        i1.setUniv_year_sem_id(Integer
                                .parseInt(jsonArraySubjects.getJSONObject(i)
                                        .getString("univ_year_sem_id")));

                        i1.setSem_id(Integer.parseInt(jsonArraySubjects
                                .getJSONObject(i).getString("sem_id")));

                        i1.setUniversity_id(Integer.parseInt(jsonArraySubjects
                                .getJSONObject(i).getString("university_id")));

                        i1.setMaster_course_id(Integer
                                .parseInt(jsonArraySubjects.getJSONObject(i)
                                        .getString("master_course_id")));

                        i1.setSubject_name(jsonArraySubjects.getJSONObject(i)
                                .getString("subject_name"));

                        i1.setSubject_desc(jsonArraySubjects.getJSONObject(i)
                                .getString("subject_desc"));

                        i1.setNo_units(Integer.parseInt(jsonArraySubjects
                                .getJSONObject(i).getString("no_units")));

                        i1.setCreated_datetime(jsonArraySubjects.getJSONObject(
                                i).getString("created_datetime"));

                        i1.setUpdated_datetime(jsonArraySubjects.getJSONObject(
                                i).getString("updated_datetime"));

                        i1.setCreated_by(jsonArraySubjects.getJSONObject(i)
                                .getString("created_by"));

                        i1.setUpdated_by(jsonArraySubjects.getJSONObject(i)
                                .getString("updated_by"));

                        i1.setInternship(Integer.parseInt(jsonArraySubjects
                                .getJSONObject(i).getString("internship")));

                        i1.setInfo(jsonArraySubjects.getJSONObject(i)
                                .getString("info"));

                        subjectHelper.insertSubject(i1);
                    } else if (univSpecSubject != null) {
                        if (action == 0) {
                            univSpecSubject
                                    .setUniv_year_sem_id(Integer
                                            .parseInt(jsonArraySubjects
                                                    .getJSONObject(i)
                                                    .getString("univ_year_sem_id")));
                            univSpecSubject.setSem_id(Integer
                                    .parseInt(jsonArraySubjects.getJSONObject(i)
                                            .getString("sem_id")));
                            univSpecSubject
                                    .setUniversity_id(Integer
                                            .parseInt(jsonArraySubjects
                                                    .getJSONObject(i)
                                                    .getString("university_id")));
                            univSpecSubject
                                    .setMaster_course_id(Integer
                                            .parseInt(jsonArraySubjects
                                                    .getJSONObject(i)
                                                    .getString("master_course_id")));
                            univSpecSubject.setSubject_name(jsonArraySubjects
                                    .getJSONObject(i).getString("subject_name"));
                            univSpecSubject.setSubject_desc(jsonArraySubjects
                                    .getJSONObject(i).getString("subject_desc"));
                            univSpecSubject
                                    .setNo_units(Integer
                                            .parseInt(jsonArraySubjects
                                                    .getJSONObject(i)
                                                    .getString("no_units")));
                            univSpecSubject.setCreated_datetime(jsonArraySubjects
                                    .getJSONObject(i).getString(
                                            "created_datetime"));
                            univSpecSubject.setUpdated_datetime(jsonArraySubjects
                                    .getJSONObject(i).getString(
                                            "updated_datetime"));
                            univSpecSubject.setCreated_by(jsonArraySubjects
                                    .getJSONObject(i).getString("created_by"));
                            univSpecSubject.setUpdated_by(jsonArraySubjects
                                    .getJSONObject(i).getString("updated_by"));
                            univSpecSubject
                                    .setInternship(Integer
                                            .parseInt(jsonArraySubjects
                                                    .getJSONObject(i)
                                                    .getString("internship")));
                            univSpecSubject.setInfo(jsonArraySubjects
                                    .getJSONObject(i).getString("info"));
                            subjectHelper.updateSubject(univSpecSubject);
                        } else if (action == 1) {
                            // The delete runs from the leaves up. Topics of each unit go first,
                            // then the unit, then the subject itself, so no topic or unit row is
                            // left pointing at a removed parent.
                            List<Unit> units = unitHelper
                                    .getAllUnits(univ_spec_sub_id);
                            for (Unit unit : units) {
                                topicHelper
                                        .deleteAllTopicsPerUnit(unit.getUnit_id());
                                unitHelper.deleteUnit(unit.getUnit_id());
                            }
                            subjectHelper.deleteSubject(univSpecSubject);
                        }
                    }

                }

            } catch (Exception e1) {
                updateFailed = true;
                e1.printStackTrace();
            }
        }

    }

    /**
     * Applies the "categorymapping" array keyed by mapping_id. With action fixed at 0, each record
     * either inserts a new mapping of category_id to subject_id or overwrites the stored mapping's
     * category and subject.
     */
    void updateCategoryMappings(JSONArray jsonArraySubjects) {
        if (jsonArraySubjects != null) {
            try {

                for (int i = 0; i < jsonArraySubjects.length(); i++) {
                    Integer mapping_id = Integer.parseInt(jsonArraySubjects
                            .getJSONObject(i).getString("mapping_id"));
                    Integer action = 0;
                    CategoryMapping CategoryMapping2 = categoryMappingHelper
                            .getIdSpecMapping(mapping_id);
                    if (CategoryMapping2 == null && action == 0) {
                        CategoryMapping i1 = new CategoryMapping();
                        i1.setMid(mapping_id);
                        i1.setCategory(Integer.parseInt(jsonArraySubjects
                                .getJSONObject(i).getString("category_id")));

                        i1.setSubject(Integer.parseInt(jsonArraySubjects
                                .getJSONObject(i).getString("subject_id")));

                        categoryMappingHelper.insertMapping(i1);
                        Log.d("updateMapping: insert",
                                String.valueOf(i1.getMid()));
                    } else if (CategoryMapping2 != null) {
                        if (action == 0) {
                            CategoryMapping2.setMid(mapping_id);

                            CategoryMapping2.setCategory(Integer
                                    .parseInt(jsonArraySubjects.getJSONObject(i)
                                            .getString("category_id")));

                            CategoryMapping2.setSubject(Integer
                                    .parseInt(jsonArraySubjects.getJSONObject(i)
                                            .getString("subject_id")));

                            categoryMappingHelper
                                    .updateCategoryMapping(CategoryMapping2);
                            Log.d("updateMapping: updated",
                                    String.valueOf(CategoryMapping2.getMid()));
                        } else if (action == 1) {
                            Log.d("updateMapping: deleted",
                                    String.valueOf(CategoryMapping2.getMid()));
                            categoryMappingHelper
                                    .deleteCategoryMapping(CategoryMapping2);
                        }
                    }

                }

            } catch (Exception e1) {
                updateFailed = true;
                e1.printStackTrace();
            }
        }

    }

    /**
     * Applies the "mcq" array keyed by mcq_id. Question text and choices are copied, and each
     * image URL is downloaded to local storage, with the resulting file path stored in the row in
     * place of the URL. The network calls happen inline, so a large batch of questions makes this
     * section the slowest part of the run.
     */
    void updateMcqs(JSONArray jsonArrayMcqs)
    {
        if (jsonArrayMcqs != null)
        {
            try
            {
                for (int i = 0; i < jsonArrayMcqs.length(); i++) {
                    Integer mcq_id = Integer.parseInt(jsonArrayMcqs.getJSONObject(i).getString("mcq_id"));
                    // Unlike the other sections, the switch here is is_active, with the meanings
                    // reversed. A value of 1 means keep or insert, and 0 means delete the local
                    // question.
                    Integer action = Integer.parseInt((jsonArrayMcqs.getJSONObject(i).getString("is_active")));
                    Mcq mcq = mcqHelper.getBothMcqsByMcqId(mcq_id);

                    // An inactive question that is not stored locally falls through both branches
                    // and is ignored.
                    if (mcq == null && action == 1) {
                        Mcq mcqObj = new Mcq();
                        mcqObj.setMcq_id(Integer.parseInt(jsonArrayMcqs.getJSONObject(i).getString("mcq_id")));
                        mcqObj.setData_video_id(Integer.parseInt(jsonArrayMcqs.getJSONObject(i).getString("data_video_id")));
                        mcqObj.setQuestion(jsonArrayMcqs.getJSONObject(i).getString("question"));
                        mcqObj.setNumber_of_choice(Integer.parseInt(jsonArrayMcqs.getJSONObject(i).getString("no_of_choice")));
                        mcqObj.setQuestion_type(jsonArrayMcqs.getJSONObject(i).getString("question_type"));
                        mcqObj.setLevel(jsonArrayMcqs.getJSONObject(i).getString("level"));
                        mcqObj.setChoice_a(jsonArrayMcqs.getJSONObject(i).getString("choice_a"));
                        mcqObj.setChoice_b(jsonArrayMcqs.getJSONObject(i).getString("choice_b"));
                        mcqObj.setChoice_c(jsonArrayMcqs.getJSONObject(i).getString("choice_c"));
                        mcqObj.setChoice_d(jsonArrayMcqs.getJSONObject(i).getString("choice_d"));
                        // downloadFile returns the local path as bytes, or null when the URL is
                        // empty, "null" or the download fails. A failed image therefore leaves
                        // that field null rather than stopping the section.
                        mcqObj.setQuestion_img(downloadFile(jsonArrayMcqs.getJSONObject(i).getString("question_img")));
                        mcqObj.setChoice_a_img(downloadFile(jsonArrayMcqs.getJSONObject(i).getString("choice_a_img")));
                        mcqObj.setChoice_b_img(downloadFile(jsonArrayMcqs.getJSONObject(i).getString("choice_b_img")));
                        mcqObj.setChoice_c_img(downloadFile(jsonArrayMcqs.getJSONObject(i).getString("choice_c_img")));
                        mcqObj.setChoice_d_img(downloadFile(jsonArrayMcqs.getJSONObject(i).getString("choice_d_img")));
                        mcqObj.setAnswer_img(downloadFile(jsonArrayMcqs.getJSONObject(i).getString("explanation_img")));
                        mcqObj.setAnswer_explanation(jsonArrayMcqs.getJSONObject(i).getString("explanation"));
                        mcqObj.setAnswer(jsonArrayMcqs.getJSONObject(i).getString("answer"));

                        mcqObj.setIs_active(Integer.parseInt(jsonArrayMcqs.getJSONObject(i).getString("is_active")));

                        mcqObj.setReserved_1(jsonArrayMcqs.getJSONObject(i).getString("reserved_1"));
                        mcqObj.setReserved_2(jsonArrayMcqs.getJSONObject(i).getString("reserved_2"));
                        mcqObj.setCreated_datetime(jsonArrayMcqs.getJSONObject(i).getString("created_datetime"));
                        mcqObj.setUpdated_datetime(jsonArrayMcqs.getJSONObject(i).getString("updated_datetime"));
                        mcqObj.setCreated_by(jsonArrayMcqs.getJSONObject(i).getString("created_by"));
                        mcqObj.setUpdated_by(jsonArrayMcqs.getJSONObject(i).getString("updated_by"));
                        mcqObj.setRank(jsonArrayMcqs.getJSONObject(i).getString("rank"));

                        mcqHelper.insertMcq(mcqObj);
                    }

                    // This is a separate if rather than an else. It still works for newly inserted
                    // rows because the local mcq variable stays null after an insert, so this
                    // block is skipped in that case.
                    if (mcq != null)
                    {
                        if (action == 1)
                        {
                            mcq.setData_video_id(Integer.parseInt(jsonArrayMcqs.getJSONObject(i).getString("data_video_id")));
                            mcq.setQuestion(jsonArrayMcqs.getJSONObject(i).getString("question"));
                            mcq.setNumber_of_choice(Integer.parseInt(jsonArrayMcqs.getJSONObject(i).getString("no_of_choice")));
                            mcq.setQuestion_type(jsonArrayMcqs.getJSONObject(i).getString("question_type"));
                            mcq.setLevel(jsonArrayMcqs.getJSONObject(i).getString("level"));
                            mcq.setChoice_a(jsonArrayMcqs.getJSONObject(i).getString("choice_a"));
                            mcq.setChoice_b(jsonArrayMcqs.getJSONObject(i).getString("choice_b"));
                            mcq.setChoice_c(jsonArrayMcqs.getJSONObject(i).getString("choice_c"));
                            mcq.setChoice_d(jsonArrayMcqs.getJSONObject(i).getString("choice_d"));

                            // The old local image files are removed before the new ones are
                            // fetched. A field whose new URL is empty or fails to download
                            // therefore ends up null, with no stale file left on disk.
                            deleteFile(mcq.getQuestion_img());
                            deleteFile(mcq.getChoice_a_img());
                            deleteFile(mcq.getChoice_b_img());
                            deleteFile(mcq.getChoice_c_img());
                            deleteFile(mcq.getChoice_d_img());
                            deleteFile(mcq.getAnswer_img());

                            mcq.setQuestion_img(downloadFile(jsonArrayMcqs.getJSONObject(i).getString("question_img")));
                            mcq.setChoice_a_img(downloadFile(jsonArrayMcqs.getJSONObject(i).getString("choice_a_img")));
                            mcq.setChoice_b_img(downloadFile(jsonArrayMcqs.getJSONObject(i).getString("choice_b_img")));
                            mcq.setChoice_c_img(downloadFile(jsonArrayMcqs.getJSONObject(i).getString("choice_c_img")));
                            mcq.setChoice_d_img(downloadFile(jsonArrayMcqs.getJSONObject(i).getString("choice_d_img")));
                            mcq.setAnswer_img(downloadFile(jsonArrayMcqs.getJSONObject(i).getString("explanation_img")));
                            mcq.setAnswer_explanation(jsonArrayMcqs.getJSONObject(i).getString("explanation"));
                            mcq.setAnswer(jsonArrayMcqs.getJSONObject(i).getString("answer"));

                            mcq.setIs_active(Integer.parseInt(jsonArrayMcqs.getJSONObject(i).getString("is_active")));

                            mcq.setReserved_1(jsonArrayMcqs.getJSONObject(i).getString("reserved_1"));
                            mcq.setReserved_2(jsonArrayMcqs.getJSONObject(i).getString("reserved_2"));
                            mcq.setCreated_datetime(jsonArrayMcqs.getJSONObject(i).getString("created_datetime"));
                            mcq.setUpdated_datetime(jsonArrayMcqs.getJSONObject(i).getString("updated_datetime"));
                            mcq.setCreated_by(jsonArrayMcqs.getJSONObject(i).getString("created_by"));
                            mcq.setUpdated_by(jsonArrayMcqs.getJSONObject(i).getString("updated_by"));
                            mcq.setRank(jsonArrayMcqs.getJSONObject(i).getString("rank"));

                            mcqHelper.updateMcq(mcq);
                        }
                        else if (action == 0)
                        {
                            // Only the database row is deleted here. Its downloaded image files
                            // are not passed to deleteFile on this path.
                            mcqHelper.deleteMcq(mcq);
                        }
                    }
                }
            }
            catch(Exception e1){
                updateFailed = true;
                e1.printStackTrace();
            }
        }
    }

    /**
     * Applies the "semester" array. The local semester id is taken from the record's "value"
     * field, not from an "id" field, and the same number is also stored as the value.
     */
    void updateSemesters(JSONArray jsonArr){
        try{
            Log.d("KKK", "update sem");
            if (jsonArr != null) {
                Log.d("KKK", "in if");
                for (int i = 0; i < jsonArr.length(); i++)
                {
                    Integer sem_id = Integer.parseInt(jsonArr.getJSONObject(i)
                            .getString("value"));
                    Semester semester = semesterHelper
                            .getSemesterById(sem_id);

                    // getInt accepts both a JSON number and a numeric string. A value of 0 inserts
                    // or updates the semester, and any other value deletes it.
                    if(jsonArr.getJSONObject(i).getInt("is_deleted") == 0) {
                        if (semester == null) {
                            Log.d("KKK", "new sem");
                            Semester i1 = new Semester();
                            i1.setSem_id(sem_id);
                            i1.setName(jsonArr.getJSONObject(i).getString("name"));
                            i1.setValue(jsonArr.getJSONObject(i).getInt("value"));
                            i1.setType(jsonArr.getJSONObject(i).getString("type"));
                            // The rank is read from the reserve_1 field.
                            i1.setRank(jsonArr.getJSONObject(i).getString("reserve_1"));

                            semesterHelper.insertSemester(i1);
                        } else if (semester != null) {
                            Log.d("KKK", "update existing sem");
                            semester.setName(jsonArr.getJSONObject(i).getString("name"));
                            semester.setValue(jsonArr.getJSONObject(i).getInt("value"));
                            semester.setType(jsonArr.getJSONObject(i).getString("type"));
                            semester.setRank(jsonArr.getJSONObject(i).getString("reserve_1"));

                            semesterHelper.updateSemester(semester);
                        }
                    } else {
                        // Deletion needs only the id, so a bare Semester carrying just sem_id is
                        // passed. This also runs when the semester was never stored locally.
                        Semester i1 = new Semester();
                        i1.setSem_id(sem_id);
                        semesterHelper.deleteSemester(i1);
                    }
                }
            }
        } catch (Exception e1) {
            updateFailed = true;
            Log.d("KKK", "error "+e1);
            e1.printStackTrace();
        }
    }

    /**
     * Applies the "subject" array, whose records describe courses rather than university subjects,
     * and stores them in the same Subject table keyed by the course id. is_deleted 0 inserts or
     * updates, 1 removes the subject along with its units and their topics.
     */
    void updateCourseSubjects(JSONArray jsonArraySubjects)
    {
        if (jsonArraySubjects != null) {

            try {

                for (int i = 0; i < jsonArraySubjects.length(); i++) {

                    Integer c_id = Integer.parseInt(jsonArraySubjects
                            .getJSONObject(i).getString("id"));

                    Integer action = Integer.parseInt((jsonArraySubjects
                            .getJSONObject(i).getString("is_deleted")));

                    Subject subject = subjectHelper.getUnivSpecSubject(c_id);

                    if (subject == null && action == 0) {

                        Subject i1 = new Subject();

                        i1.setUniv_spec_sub_id(c_id);

                        // The course's institute value fills both univ_year_sem_id and
                        // university_id, and its class value fills sem_id.
                        i1.setUniv_year_sem_id(Integer
                                .parseInt(jsonArraySubjects.getJSONObject(i)
                                        .getString("institute")));

                        i1.setSem_id(Integer.parseInt(jsonArraySubjects
                                .getJSONObject(i).getString("class")));

                        i1.setUniversity_id(Integer.parseInt(jsonArraySubjects
                                .getJSONObject(i).getString("institute")));

                        // Courses carry no master course or unit count, so both are fixed at 0 on
                        // every insert and update.
                        i1.setMaster_course_id(0);

                        i1.setSubject_name(jsonArraySubjects.getJSONObject(i)
                                .getString("name"));

                        // The course price is kept in the subject_desc column.
                        i1.setSubject_desc(jsonArraySubjects.getJSONObject(i)
                                .getString("price"));

                        i1.setNo_units(0);

                        i1.setCreated_datetime(jsonArraySubjects.getJSONObject(
                                i).getString("created_datetime"));

                        i1.setUpdated_datetime(jsonArraySubjects.getJSONObject(
                                i).getString("updated_datetime"));

                        i1.setCreated_by(jsonArraySubjects.getJSONObject(i)
                                .getString("created_by"));

                        i1.setUpdated_by(jsonArraySubjects.getJSONObject(i)
                                .getString("updated_by"));

                        i1.setStatus(jsonArraySubjects.getJSONObject(i).getString("status"));

                        // reserve_1 becomes the internship flag when it parses as an int. An
                        // empty, null or text value falls back to 0 instead of failing the whole
                        // section.
                        try {
                            i1.setInternship(Integer.parseInt(jsonArraySubjects.getJSONObject(i)
                                    .getString("reserve_1")));
                        } catch (Exception ne) {
                            i1.setInternship(0);
                        }

                        // reserve_2 is stored as the subject's info text.
                        i1.setInfo(jsonArraySubjects.getJSONObject(i)
                                .getString("reserve_2"));

                        subjectHelper.insertSubject(i1);

                    } else if (subject != null) {

                        if (action == 0) {

                            subject.setUniv_year_sem_id(Integer
                                    .parseInt(jsonArraySubjects.getJSONObject(i)
                                                    .getString("institute")
                                    )
                            );

                            subject.setSem_id(Integer
                                    .parseInt(jsonArraySubjects.getJSONObject(i)
                                            .getString("class")));
                            subject.setUniversity_id(Integer
                                    .parseInt(jsonArraySubjects.getJSONObject(i)
                                            .getString("institute")));

                            subject.setMaster_course_id(0);

                            subject.setSubject_name(jsonArraySubjects
                                    .getJSONObject(i).getString("name"));

                            subject.setSubject_desc(jsonArraySubjects.getJSONObject(i)
                                    .getString("price"));

                            subject.setNo_units(0);

                            subject.setCreated_datetime(jsonArraySubjects
                                    .getJSONObject(i).getString("created_datetime"));

                            subject.setUpdated_datetime(jsonArraySubjects
                                    .getJSONObject(i).getString("updated_datetime"));

                            subject.setCreated_by(jsonArraySubjects.getJSONObject(i)
                                    .getString("created_by"));

                            subject.setUpdated_by(jsonArraySubjects.getJSONObject(i)
                                    .getString("updated_by"));

                            subject.setStatus(jsonArraySubjects.getJSONObject(i).getString("status"));

                            try {
                                subject.setInternship(Integer.parseInt(jsonArraySubjects.getJSONObject(i)
                                        .getString("reserve_1")));
                            } catch (Exception ne) {
                                subject.setInternship(0);
                            }

                            subject.setInfo(jsonArraySubjects.getJSONObject(i)
                                    .getString("reserve_2"));

                            subjectHelper.updateSubject(subject);

                        } else if (action == 1) {

                            // The cascade matches updateSubjects: each unit's topics, then the
                            // unit, then the subject. This keeps child rows from outliving the
                            // course.
                            List<Unit> units = unitHelper.getAllUnits(c_id);

                            for (Unit unit : units) {

                                topicHelper.deleteAllTopicsPerUnit(unit.getUnit_id());

                                unitHelper.deleteUnit(unit.getUnit_id());
                            }

                            subjectHelper.deleteSubject(subject);
                        }
                    }
                }
            }

            catch (Exception e1) {
                updateFailed = true;
                e1.printStackTrace();
            }
        }
    }

    /**
     * Applies topic records keyed by topic_id, for both the "topic" and "topic_f" arrays.
     * is_deleted 0 inserts or overwrites, 1 removes the topic and its video row and queues the
     * video file for deletion, and any other value is only logged.
     */
    void updateTopics(JSONArray jsonArrayTopics) {
        // A separate video helper is built on each call from the shared static context. It is used
        // only to look up and delete the video that belongs to a removed topic.
        VideoTableHelper vTableHelper = new VideoTableHelper(contextForPreExecute);

        if (jsonArrayTopics != null) {

            try {

                Log.d("sss", "in update topic");

                for (int i = 0; i < jsonArrayTopics.length(); i++) {

                    Integer topic_id = Integer.parseInt(jsonArrayTopics
                            .getJSONObject(i).getString("topic_id"));

                    Integer action = Integer.parseInt((jsonArrayTopics
                            .getJSONObject(i).getString("is_deleted")));

                    Topic topic = topicHelper.getTopic(topic_id);

                    // A record already marked deleted for a topic that is not stored locally is
                    // skipped.
                    if (topic == null && action == 0) {

                        Log.d("sss", "in topic == null & isdeleted 0");

                        Topic i1 = new Topic();
                        i1.setTopic_id(topic_id);

                        i1.setUnit_id(Integer.parseInt(jsonArrayTopics
                                .getJSONObject(i).getString("unit_id")));

                        i1.setData_video_id(Integer.parseInt(jsonArrayTopics
                                .getJSONObject(i).getString("data_video_id")));

                        i1.setTopic_name(jsonArrayTopics.getJSONObject(i)
                                .getString("topic_name"));

                        i1.setTopic_rank(jsonArrayTopics.getJSONObject(i)
                                .getString("rank"));

                        i1.setVideo_size(jsonArrayTopics.getJSONObject(i)
                                .getString("video_size"));

                        i1.setStatus(jsonArrayTopics.getJSONObject(i).getString(
                                "status"));

                        i1.setDescription(jsonArrayTopics.getJSONObject(i)
                                .getString("topic_description"));

                        i1.setCreated_datetime(jsonArrayTopics.getJSONObject(i)
                                .getString("created_datetime"));

                        i1.setUpdated_datetime(jsonArrayTopics.getJSONObject(i)
                                .getString("updated_datetime"));

                        i1.setCreated_by(jsonArrayTopics.getJSONObject(i)
                                .getString("created_by"));

                        i1.setUpdated_by(jsonArrayTopics.getJSONObject(i)
                                .getString("updated_by"));

                        topicHelper.insertTopic(i1);
                    } else if (topic != null) {

                        Log.d("sss", "in topic != null");

                        if (action == 0) {

                            Log.d("sss", "in topic != null & isdeleted 0");

                            topic.setUnit_id(Integer.parseInt(jsonArrayTopics
                                    .getJSONObject(i).getString("unit_id")));

                            topic.setData_video_id(Integer
                                    .parseInt(jsonArrayTopics.getJSONObject(i)
                                            .getString("data_video_id")));

                            topic.setTopic_name(jsonArrayTopics.getJSONObject(i)
                                    .getString("topic_name"));

                            topic.setTopic_rank(jsonArrayTopics.getJSONObject(i)
                                    .getString("rank"));

                            topic.setVideo_size(jsonArrayTopics.getJSONObject(i)
                                    .getString("video_size"));

                            topic.setStatus(jsonArrayTopics.getJSONObject(i)
                                    .getString("status"));

                            topic.setDescription(jsonArrayTopics.getJSONObject(i)
                                    .getString("topic_description"));

                            Log.d("video_size**++", topic.getVideo_size());

                            topic.setCreated_datetime(jsonArrayTopics
                                    .getJSONObject(i).getString("created_datetime"));

                            topic.setUpdated_datetime(jsonArrayTopics
                                    .getJSONObject(i).getString("updated_datetime"));

                            topic.setCreated_by(jsonArrayTopics.getJSONObject(i)
                                    .getString("created_by"));

                            topic.setUpdated_by(jsonArrayTopics.getJSONObject(i)
                                    .getString("updated_by"));

                            topicHelper.updateTopic(topic);
                        } else if (action == 1) {

                            Log.d("sss", "in topic != null & isdeleted 1");

                            topic.getTopic_name();

                            // The topic's data_video_id links it to the video row whose file has
                            // to go.
                            int videoId = topic.getData_video_id();

                            Log.d("sss v id", String.valueOf(videoId));

                            // The storage path has to be read before deleteVideo removes the row
                            // that holds it. Otherwise the file location would be lost.
                            String filePathToDelete = vTableHelper.getDeviceStoragePath(videoId);

                            Log.d("sss path", String.valueOf(filePathToDelete));

                            // Only the path is queued here. The file itself is deleted in
                            // onPostExecute, after every database change in this run. A null path
                            // is queued as well and skipped there.
                            filePathsToDelete.add(filePathToDelete);

                            // The topic is removed by its id first, then the video row. The file
                            // on disk stays until onPostExecute.
                            topicHelper.deleteTopic(topic_id);

                            vTableHelper.deleteVideo(videoId);
                        } else {
                            Log.d("sss", "in else");
                        }
                    }
                }
            } catch (Exception e1) {
                updateFailed = true;
                e1.printStackTrace();
            }
        }
    }

    /**
     * Applies unit records keyed by unit_id, for both the "unit" and "unit_f" arrays. is_deleted 0
     * inserts or overwrites, 1 deletes the unit's topics and then the unit, and any other value
     * does nothing.
     */
    void updateUnits(JSONArray jsonArrayUnits) {
        if (jsonArrayUnits != null) {
            try {

                for (int i = 0; i < jsonArrayUnits.length(); i++) {

                    Integer unit_id = Integer.parseInt(jsonArrayUnits
                            .getJSONObject(i).getString("unit_id"));

                    Integer action = Integer.parseInt((jsonArrayUnits
                            .getJSONObject(i).getString("is_deleted")));

                    Unit unit = unitHelper.getUnitData(unit_id);

                    if (unit == null && action == 0) {

                        Unit i1 = new Unit();
                        i1.setUnit_id(unit_id);

                        // The two unit arrays name the parent differently. univ_spec_sub_id is
                        // tried first, and subject_id is used when that key is missing or not
                        // numeric. If both fail, the exception escapes to the outer catch.
                        try {
                            i1.setUniv_spec_sub_id(Integer.parseInt(jsonArrayUnits
                                    .getJSONObject(i).getString("univ_spec_sub_id")));
                        } catch (Exception ne) {
                            i1.setUniv_spec_sub_id(Integer.parseInt(jsonArrayUnits
                                    .getJSONObject(i).getString("subject_id")));
                        }

                        i1.setNo_chapters(Integer.parseInt(jsonArrayUnits
                                .getJSONObject(i).getString("no_chapters")));

                        i1.setUnit_name(jsonArrayUnits.getJSONObject(i)
                                .getString("unit_name"));
                        i1.setUnit_no(jsonArrayUnits.getJSONObject(i).getString(
                                "unit_no"));

                        i1.setUnit_desc(jsonArrayUnits.getJSONObject(i)
                                .getString("unit_desc"));

                        i1.setCreated_datetime(jsonArrayUnits.getJSONObject(i)
                                .getString("created_datetime"));

                        i1.setUpdated_datetime(jsonArrayUnits.getJSONObject(i)
                                .getString("updated_datetime"));

                        i1.setCreated_by(jsonArrayUnits.getJSONObject(i)
                                .getString("created_by"));
                        i1.setUpdated_by(jsonArrayUnits.getJSONObject(i)
                                .getString("updated_by"));

                        unitHelper.insertUnit(i1);
                    } else if (unit != null) {
                        if (action == 0) {

                            try {
                                unit.setUniv_spec_sub_id(Integer
                                        .parseInt(jsonArrayUnits.getJSONObject(i)
                                                .getString("univ_spec_sub_id")));
                            } catch (Exception ne) {
                                unit.setUniv_spec_sub_id(Integer
                                        .parseInt(jsonArrayUnits.getJSONObject(i)
                                                .getString("subject_id")));
                            }

                            unit.setNo_chapters(Integer.parseInt(jsonArrayUnits
                                    .getJSONObject(i).getString("no_chapters")));

                            unit.setUnit_name(jsonArrayUnits.getJSONObject(i)
                                    .getString("unit_name"));

                            unit.setUnit_no(jsonArrayUnits.getJSONObject(i)
                                    .getString("unit_no"));

                            unit.setUnit_desc(jsonArrayUnits.getJSONObject(i)
                                    .getString("unit_desc"));

                            unit.setCreated_datetime(jsonArrayUnits
                                    .getJSONObject(i).getString("created_datetime"));

                            unit.setUpdated_datetime(jsonArrayUnits
                                    .getJSONObject(i).getString("updated_datetime"));

                            unit.setCreated_by(jsonArrayUnits.getJSONObject(i)
                                    .getString("created_by"));

                            unit.setUpdated_by(jsonArrayUnits.getJSONObject(i)
                                    .getString("updated_by"));

                            unitHelper.updateUnit(unit);
                        } else if (action == 1) {

                            // Topics are deleted before the unit so that none remain under a
                            // removed unit. Their video rows and files are left as they are on
                            // this path.
                            topicHelper.deleteAllTopicsPerUnit(unit.getUnit_id());
                            unitHelper.deleteUnit(unit.getUnit_id());
                        }
                    }
                }
            } catch (Exception e1) {
                updateFailed = true;
                e1.printStackTrace();
            }
        }
    }
    /**
     * Only calls super. The helpers are built in doInBackground instead, so they are created on
     * the background thread.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * Runs on the background thread. It builds the helpers, asks the server for changes since the
     * last saved sync time, applies each section in a fixed order, and saves the new sync time
     * only if no section set updateFailed. Any exception that escapes ends the run without saving.
     */
    @Override
    protected String doInBackground(User... params12) {

        // Collects the ids of locally stored videos, each followed by a V. For example, stored ids
        // 12 and 40 produce "12V40V", and no videos produce an empty string.
        StringBuffer videoIds = new StringBuffer();

        String appUpdatedDateTimeJsonString;

        JSONParser jParser;

        HashMap<String, String> queryParams = new HashMap<String, String>();

        JSONObject jsonObject;

        // Every helper gets the static context captured by the constructor. The update methods
        // called below depend on these fields being set first.
        subjectHelper = new SubjectTableHelper(contextForPreExecute);
        semVideosCountHelper = new SemVideosCountTableHelper(contextForPreExecute);
        unitHelper = new UnitTableHelper(contextForPreExecute);
        topicHelper = new TopicTableHelper(contextForPreExecute);
        paymentHelper = new PaymentTableHelper(contextForPreExecute);
        videoHelper = new VideoTableHelper(contextForPreExecute);
        mcqHelper = new McqTableHelper(contextForPreExecute);
        configHelper = new ConfigTableHelper(contextForPreExecute);
        categoryMappingHelper = new CategoryMappingTableHelper(contextForPreExecute);
        categoryHelper = new CategoryTableHelper(contextForPreExecute);
        imageHelper = new ImageTableHelper(contextForPreExecute);
        imageMappingHelper = new ImageMappingTableHelper(contextForPreExecute);
        semesterHelper = new SemesterTableHelper(contextForPreExecute);
        userHelper = new UserTableHelper(contextForPreExecute);
        noticeHelper = new NoticeTableHelper(contextForPreExecute);

        String studentDataJsonObject;

        try {

            // params12 must hold at least one non-null User. Its id is sent as userId and later
            // stored with the new sync time.
            queryParams.put("userId", params12[0].getId() + "");

            appUpdatesHelper = new AppUpdatesTableHelper(contextForPreExecute);
            // The last element of the list is taken as the most recent sync time. When the helper
            // returns null, no app_updated_datetime parameter is sent at all.
            List<AppUpdates> allUpdatedDateTime = appUpdatesHelper.getAppUpdatedDateTime();
            if (allUpdatedDateTime != null) {
                AppUpdates appUpdates = allUpdatedDateTime
                        .get(allUpdatedDateTime.size() - 1);
                String app_updated_datetime = appUpdates.getUpdated_datetime();

                appUpdatedDateTimeJsonString = app_updated_datetime;

                queryParams.put("app_updated_datetime", appUpdatedDateTimeJsonString + "");

                Log.d("app_updated_datetime1", "" + appUpdatedDateTimeJsonString);
            }

            List<Video> videos = videoHelper.getAllVideos();

            if (videos != null) {
                for (int i = 0; i < videos.size(); i++) {

                    videoIds.append(videos.get(i).getData_video_id());

                    videoIds.append("V");
                }
            }

            // Sent even when empty, so the server always receives a vid_ids parameter.
            queryParams.put("vid_ids", videoIds.toString());

            // When there is no connection, all network and update work is skipped. The method
            // still returns normally, so onPostExecute opens the home screen with the local data
            // unchanged.
            if(ConnectivityReceiver.isConnected()) {
                Log.d("JSON", "sending user ID" + params12[0].getId());
                jParser = new JSONParser();
                studentDataJsonObject = jParser.makeHttpRequest("http://www.content-host.example/web/index.php?r=jflipgradupdater/getstudentdataupdates", queryParams);
                Log.d("jsonObjectAM**++ res", "length " + studentDataJsonObject.length());

                // A reply that is not valid JSON, or has no status key, throws here and goes to
                // the outer catch. No section is applied and the sync time stays as it was.
                jsonObject = new JSONObject(studentDataJsonObject);
                Log.d("jsonObjectAM**++", "keys " + jsonObject.length());

                // A status of "failure" is read as the user no longer existing on the server.
                // Every local table is wiped and userRemoved tells onPostExecute to sign out and
                // exit.
                if (jsonObject.getString("status").equalsIgnoreCase("failure")) {

                    userRemoved = true;

                    Log.d("user deleted", "1");

                    new RemoveAllRecordsFromAllTables(MainActivity.context)
                            .removeAll();

                } else {

                    userRemoved = false;

                    // getJSONArray throws when a key is missing or is not an array. Every one of
                    // these keys must be present before any section is applied, or the whole
                    // update is skipped.
                    JSONArray jsonArraySubjects = jsonObject.getJSONArray("subject");
                    JSONArray jsonArrayUnits = jsonObject.getJSONArray("unit");
                    JSONArray jsonArrayTopics = jsonObject.getJSONArray("topic");
                    JSONArray jsonArrayDetails = jsonObject.getJSONArray("fgp_details");
                    JSONArray jsonArraySemVideosCount = jsonObject.getJSONArray("semvideos");
                    JSONArray jsonArrayMcqs = jsonObject.getJSONArray("mcq");
                    JSONArray jsonArrayConfigs = jsonObject.getJSONArray("configs");
                    JSONArray jsonArrayCategoryMapping = jsonObject.getJSONArray("categorymapping");
                    JSONArray jsonArrayCategory = jsonObject.getJSONArray("category");
                    JSONArray jsonArrayImage = jsonObject.getJSONArray("image");
                    JSONArray jsonArrayImageMapping = jsonObject.getJSONArray("imagemapping");
                    JSONArray jsonArrayUnits_F = jsonObject.getJSONArray("unit_f");
                    JSONArray jsonArraySubjects_F = jsonObject.getJSONArray("subject_f");
                    JSONArray jsonArrayTopics_F = jsonObject.getJSONArray("topic_f");
                    JSONArray jsonArraySemester = jsonObject.getJSONArray("semester");
                    JSONArray jsonArrayUser = jsonObject.getJSONArray("user");
                    JSONArray jsonArrayNotices = jsonObject.getJSONArray("notices");

                    Log.d("semVideoCount**++", jsonObject.getJSONArray("semvideos").toString());
                    Log.d("detailsJsonArray**++", jsonArrayDetails.toString());
                    Log.d("McqUpdates**++", jsonObject.getJSONArray("mcq").toString());
                    Log.d("ConfigUpdates**++", jsonObject.getJSONArray("configs").toString());
                    Log.d("subjectdata**++", "" + jsonArraySubjects);
                    Log.d("unitdata**++", "" + jsonArrayUnits);
                    Log.d("topicdata**++", "" + jsonArrayTopics);
                    Log.d("categorydata**++", "" + jsonArrayCategory);
                    Log.d("categorymappingdata**++", "" + jsonArrayCategoryMapping);
                    Log.d("f subjectdata**++", "" + jsonArraySubjects_F);
                    Log.d("f unitdata**++", "" + jsonArrayUnits_F);
                    Log.d("f topicdata**++", "" + jsonArrayTopics_F);
                    Log.d("semester**++", "" + jsonArraySemester);
                    Log.d("user**++", "length " + jsonArrayUser.length());
                    Log.d("notice**++", "" + jsonArrayNotices);

                    // Sections run one after another, each with its own error handling, so a
                    // failure in one does not stop the next. Subjects come before units and units
                    // before topics, so parents exist before their children are stored.
                    updateCourseSubjects(jsonArraySubjects);

                    updateUnits(jsonArrayUnits);

                    updateTopics(jsonArrayTopics);

                    // The static helper is called with the field helper, because that method
                    // cannot reach instance fields.
                    updateSemVideosCountData(jsonArraySemVideosCount, semVideosCountHelper);

                    updateMcqs(jsonArrayMcqs);

                    updateConfigs(jsonArrayConfigs);

                    updateCategoryMappings(jsonArrayCategoryMapping);

                    updateCategories(jsonArrayCategory);

                    updateImages(jsonArrayImage);

                    updateImageMappings(jsonArrayImageMapping);

                    // The "_f" arrays use the university-subject field names, so they go through
                    // updateSubjects instead of updateCourseSubjects. updateUnits and updateTopics
                    // handle both shapes.
                    updateSubjects(jsonArraySubjects_F);

                    updateUnits(jsonArrayUnits_F);

                    updateTopics(jsonArrayTopics_F);

                    updateSemesters(jsonArraySemester);

                    updateUser(jsonArrayUser);

                    updateNotices(jsonArrayNotices);

                    // The payment table is emptied first. After that, the payments on the device
                    // match exactly the active records in this reply.
                    paymentHelper.deleteAllPayments();
                    updateDetailsData(jsonArrayDetails, paymentHelper);

                    // Read before the featured-course request below, because jsonObject is
                    // reassigned there and would no longer hold the sync time.
                    String appUpdatedDateTime = jsonObject.getString("app_updated_datetime");

                    // Read after updateConfigs, so flags that arrived in this same reply already
                    // take effect in this run.
                    Config config_categories = configHelper.getConfigurationByKey("show_categories");
                    Config config_FRC = configHelper.getConfigurationByKey("show_featured_courses");

                    if ((config_categories != null && config_categories.getConfig_value().equalsIgnoreCase("1")) ||
                            (config_FRC != null && config_FRC.getConfig_value().equalsIgnoreCase("1"))) {

                        Log.d("111 config",
                                (config_categories != null ? config_categories.getConfig_value() : null) + " "
                                        + (config_FRC != null ? config_FRC.getConfig_value() : null));

                        // With no subjects stored yet, load the featured courses
                        if (subjectHelper.getAllSubjects(100) == null
                                || subjectHelper.getAllSubjects(100).size() == 0) {
                            Log.d("111 size", "category null");
                            // A second request with no parameters. Its subject, unit and topic
                            // arrays go through the university-subject path, and any failure there
                            // also sets updateFailed and blocks the sync time save.
                            studentDataJsonObject = jParser
                                    .makeHttpRequest(
                                            "http://www.content-host.example/web/index.php?r=jflipgradupdater/allfeaturedcourses",
                                            new HashMap<String, String>());
                            jsonObject = new JSONObject(studentDataJsonObject);
                            Log.d("111 res", studentDataJsonObject);

                            // Only these three keys are read from the featured-course reply. A
                            // missing key throws to the outer catch, and the sync time is then not
                            // saved.
                            jsonArrayUnits = jsonObject.getJSONArray("unit");
                            jsonArraySubjects = jsonObject.getJSONArray("subject");
                            jsonArrayTopics = jsonObject.getJSONArray("topic");

                            Log.d("111 subjectdata**++", "" + jsonArraySubjects);
                            Log.d("111 unitdata**++", "" + jsonArrayUnits);
                            Log.d("111 topicdata**++", "" + jsonArrayTopics);
                            updateSubjects(jsonArraySubjects);
                            updateUnits(jsonArrayUnits);
                            updateTopics(jsonArrayTopics);
                        }
                    }

                    // The sync time comes from the first reply. Saving it only when every flagged
                    // section succeeded makes the server resend the same changes next time after a
                    // partial failure.
                    if (!updateFailed) saveAppUpdatedDateTime(params12[0].getId(), appUpdatedDateTime);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("JSONException", "no json response");
        }

        Log.d("subscribe topic signup", "in auto update 1");
        Log.d("subscribe topic signup", "in auto update 2");
        Log.d("subscribe topic signup", "in auto update 3");

        // The result is not used. onPostExecute decides what to do from userRemoved alone.
        return null;
    }

    /**
     * Runs on the UI thread after doInBackground. It either signs the user out and ends the
     * process, or starts the home screen, and then deletes the queued video files.
     */
    @Override
    protected void onPostExecute(String result)
    {
        super.onPostExecute(result);


        if (userRemoved == true) {

            // Updates the stored sign-in state for the removed user before the process is ended.
            new UserTableHelper(MainActivity.context).updateIsSignIn(-1, 0);

            // System.exit ends the process immediately, so the file deletions further down run
            // only on the home-screen path.
            System.exit(0);

        } else {

            // Started from the application-wide activity context captured in MainActivity. The
            // flag extra is set to 0 for this entry path.
            Intent homeScreen = new Intent(
                    MainActivity.context,
                    PreHomeScreenActivity.class);

            homeScreen.putExtra("flag", 0);

            MainActivity.context
                    .startActivity(homeScreen);

        }




        // Each queued path is checked for null and for existence before deletion. The boolean
        // result of delete is only logged when the call is made.
        if (filePathsToDelete != null && filePathsToDelete.size() > 0) {
            for (int j = 0; j < filePathsToDelete.size(); j++) {
                Log.d("sss", j + "  " + filePathsToDelete.get(j));
                if (filePathsToDelete.get(j) != null) {
                    File fileToDelete = new File(filePathsToDelete.get(j));
                    if (fileToDelete.exists()) {
                        fileToDelete.delete();
                        Log.d("sss", j + "deleted");
                    }
                }
            }
        }

    }

    /**
     * Only calls super. Nothing in this class calls publishProgress, so this never runs with real
     * values.
     */
    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
    }



    /**
     * Downloads one image given a path relative to the content server's web root. It saves the
     * image under the app's storage directory and returns that local path as bytes. It returns
     * null for an empty or "null" URL and for any error while connecting, reading or writing.
     */
    private byte[] downloadFile(String imgurl) {
        if(imgurl==null || imgurl.equalsIgnoreCase("") || imgurl.equalsIgnoreCase("null")) {
            Log.d("fff", "imgurl "+ imgurl);
            return null;
        }
        // The relative path from the JSON is appended to a fixed base address. An already absolute
        // URL would therefore produce an invalid address and fall into the catch block.
        String finalurl = "http://www.content-host.example/web/" + imgurl;
        int count;
        InputStream input = null;
        OutputStream output = null;

        try {
            Log.d("fff", "finalurl "+ finalurl);
            URL url = new URL(finalurl);
            URLConnection conection = url.openConnection();
            conection.connect();

            int lenghtOfFile = conection.getContentLength();

            // download the file
            input = new BufferedInputStream(conection.getInputStream(),
                    8192);

            Log.d("fff", "filename1 " + imgurl);
            // The local name is the last path segment cut at its first dot, with .ehb added. For
            // example, "uploads/q/img_5.png" becomes "img_5" and is saved as img_5.ehb in the
            // selected storage directory.
            String[] tempstr = imgurl.split("/");
            Log.d("fff", "filename2 " + tempstr[tempstr.length - 1]);
            String[] tempstr2 = tempstr[tempstr.length - 1].split("\\.");
            Log.d("fff", "filename " + tempstr2[0]);
            String filename = tempstr2[0];
            String path = StorageSelector.getStoragePath() + File.separator + filename + ".ehb";
            Log.d("fff", "path " + path);

            // Output stream
            output = new FileOutputStream(path);

            byte data[] = new byte[1024];

            long total = 0;

            // The loop copies up to 1024 bytes at a time until read returns -1. The running total
            // is used only for logging.
            while ((count = input.read(data)) != -1) {
                total += count;
                Log.d("fff", "total " + total);
                // writing data to file
                output.write(data, 0, count);
            }

            output.close();

            // The path is returned as bytes in the platform default charset, the same form
            // deleteFile decodes.
            return path.getBytes();

        } catch (Exception e) {
            Log.d("fff", "error " + e);
            Log.d("fff", "imgurl "+ imgurl);
            return null;
        } finally {
            // Both streams are closed on every path. Close errors are swallowed so they cannot
            // replace the method's result.
            try {
                if (output != null) output.close();
            } catch (Exception ignored) {
            }
            try {
                if (input != null) input.close();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Adds a new AppUpdates row rather than changing an existing one. doInBackground later treats
     * the last row returned by getAppUpdatedDateTime as the current sync time. Exceptions are only
     * logged, so a failed save means the same changes are requested again next run.
     */
    private void saveAppUpdatedDateTime(Integer user_id,
                                        String updatedDateTime) throws JSONException {

        AppUpdates appUpdatedDateTime = null;
        try {
            appUpdatedDateTime = new AppUpdates();
            appUpdatedDateTime.setUserId(user_id);
            appUpdatedDateTime.setUpdated_datetime(updatedDateTime);

            appUpdatesHelper.addAppUpdatedDateTime(appUpdatedDateTime);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the "category" array keyed by category_id. is_deleted 0 inserts a new category or
     * overwrites name, description, reserved and the is_deleted text. A value of 1 deletes a
     * stored category, and a deleted record for an unknown id is only logged.
     */
    void updateCategories(JSONArray jsonArrayCategory) {
        try {

            if (jsonArrayCategory != null) {
                for (int i = 0; i < jsonArrayCategory.length(); i++) {
                    Integer category_id = Integer.parseInt(jsonArrayCategory
                            .getJSONObject(i).getString("category_id"));
                    // Integer.valueOf throws on a non-numeric flag. That stops this section and
                    // sets updateFailed.
                    Integer action = Integer.valueOf(jsonArrayCategory
                            .getJSONObject(i).getString("is_deleted"));
                    Category category = categoryHelper
                            .getIdSpecCategory(category_id);
                    Log.d("%%", jsonArrayCategory.getJSONObject(i).toString());
                    if (category == null && action == 0) {
                        Category c = new Category();

                        c.setCid(category_id);
                        c.setCategory(jsonArrayCategory.getJSONObject(i)
                                .getString("category_name"));
                        c.setCategoryDescription(jsonArrayCategory
                                .getJSONObject(i).getString(
                                        "category_description"));
                        c.setReserved(jsonArrayCategory.getJSONObject(i)
                                .getString("reserved"));
                        // The flag is also copied into the stored category as a string, which for
                        // inserts and updates is always "0".
                        c.setIsDeleted(jsonArrayCategory.getJSONObject(i)
                                .getString("is_deleted"));

                        categoryHelper.insertCategory(c);
                        Log.d("%%up insert", String.valueOf(c.getCid()));
                    } else if (category != null) {

                        if (action == 0) {
                            category.setCid(category_id);

                            category.setCategory(jsonArrayCategory.getJSONObject(
                                    i).getString("category_name"));

                            category.setCategoryDescription(jsonArrayCategory
                                    .getJSONObject(i).getString(
                                            "category_description"));

                            category.setReserved(jsonArrayCategory.getJSONObject(
                                    i).getString("reserved"));

                            category.setIsDeleted(jsonArrayCategory.getJSONObject(
                                    i).getString("is_deleted"));

                            categoryHelper.updateCategory(category);
                            Log.d("%%up uppdate", String.valueOf(category.getCid()));
                        } else if (action == 1) {

                            categoryHelper.deleteCategory(category);
                            Log.d("%%up uppdate", String.valueOf(category.getCid()));
                        }
                    } else
                        Log.d("%%", "in else");
                }
            }
            Log.d("%%", "last");
        } catch (Exception e1) {
            updateFailed = true;
            e1.printStackTrace();
        }

    }

}
