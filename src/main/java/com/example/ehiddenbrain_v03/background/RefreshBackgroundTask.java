/*
 * Pulls one user's changes to subjects, units, topics, semester video counts, MCQs, configs and
 * payments from a server on a background thread and applies them to the local SQLite tables
 * through the table helpers. doInBackground builds the request from the user id, the last saved
 * sync timestamp and the video ids in the local video table. It then passes each JSON array of the
 * reply to its own sync method in a fixed order. The five instance sync methods share the helper
 * fields created in doInBackground and record any failure in syncFailed, which decides whether the
 * server's new timestamp is stored for the next refresh. A reply whose status is failure instead
 * calls RemoveAllRecordsFromAllTables.removeAll.
 */
package com.example.ehiddenbrain_v03.background;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.example.ehiddenbrain_v03.activity.HomeScreenActivity;
import com.example.ehiddenbrain_v03.activity.MainActivity;
import com.example.ehiddenbrain_v03.database.AppUpdatesTableHelper;
import com.example.ehiddenbrain_v03.database.ConfigTableHelper;
import com.example.ehiddenbrain_v03.database.JSONParser;
import com.example.ehiddenbrain_v03.database.McqTableHelper;
import com.example.ehiddenbrain_v03.database.PaymentTableHelper;
import com.example.ehiddenbrain_v03.database.RemoveAllRecordsFromAllTables;
import com.example.ehiddenbrain_v03.database.SemVideosCountTableHelper;
import com.example.ehiddenbrain_v03.database.SubjectTableHelper;
import com.example.ehiddenbrain_v03.database.TopicTableHelper;
import com.example.ehiddenbrain_v03.database.UnitTableHelper;
import com.example.ehiddenbrain_v03.database.VideoTableHelper;
import com.example.ehiddenbrain_v03.pojo.AppUpdates;
import com.example.ehiddenbrain_v03.pojo.Config;
import com.example.ehiddenbrain_v03.pojo.Mcq;
import com.example.ehiddenbrain_v03.pojo.Payment;
import com.example.ehiddenbrain_v03.pojo.SemVideos;
import com.example.ehiddenbrain_v03.pojo.Subject;
import com.example.ehiddenbrain_v03.pojo.Topic;
import com.example.ehiddenbrain_v03.pojo.Unit;
import com.example.ehiddenbrain_v03.pojo.User;
import com.example.ehiddenbrain_v03.pojo.Video;
import com.example.ehiddenbrain_v03.receiver.ConnectivityReceiver;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs as an AsyncTask that takes the User whose data is refreshed. Its progress and result types
 * are String, but no progress is published and the result is always null. Each instance has its
 * own syncFailed flag, and an AsyncTask instance can be executed only once, so a new task created
 * for each refresh starts with the flag cleared.
 */
public class RefreshBackgroundTask extends AsyncTask<User, String, String>{
    /**
     * Shared by all instances because it is static. Each constructor call overwrites it, and every
     * helper built in doInBackground and syncTopics uses whichever context was stored last.
     */
    public static Context contextForPreExecute;
    /**
     * These helper fields stay null until doInBackground assigns them, so the instance sync
     * methods that use them work only after doInBackground has run its setup. The two static
     * update methods take their helper as a parameter instead.
     */
    SubjectTableHelper subjectHelper;
    SemVideosCountTableHelper semVideosCountHelper;
    UnitTableHelper unitHelper;
    TopicTableHelper topicHelper;
    PaymentTableHelper paymentHelper;
    VideoTableHelper videoHelper;
    /**
     * Assigned inside the try in doInBackground and used again by saveAppUpdatedDateTime to store
     * the new timestamp.
     */
    AppUpdatesTableHelper appUpdatesHelper;
    McqTableHelper mcqHelper;
    ConfigTableHelper configHelper;
    // an array that fails leaves the sync time as it was, so its changes are asked for again
    boolean syncFailed = false;

    /**
     * Only stores the context; no table helper is opened until the task runs.
     */
    public RefreshBackgroundTask(Context context) {
        contextForPreExecute = context;
    }

    /**
     * Applies payment rows from the server. An entry with is_active 0 removes that p_id locally,
     * any other is_active value rewrites the row through updatePayment, and an empty array clears
     * the payment table. Numbers arrive as strings and are parsed, so a non-numeric value throws.
     * The catch then ends the loop, leaving earlier entries applied and later ones untouched.
     * Being static, this method never sets syncFailed.
     */
    public static void updateDetailsData(JSONArray detailsJsonArray, PaymentTableHelper paymentHelper) {

        try {
            Log.d("detailsJsonArray**", String.valueOf(detailsJsonArray.length()));
            if(detailsJsonArray!=null && detailsJsonArray.length() >= 1) {
                for (int i = 0; i < detailsJsonArray.length(); i++) {//details data

                    // is_active arrives as text such as "0", so it is parsed before the
                    // comparison. An inactive entry is deleted by p_id rather than written.
                    if(Integer.parseInt(detailsJsonArray.getJSONObject(i).getString("is_active")) == 0){
                        paymentHelper.deletePayment(Integer.parseInt(detailsJsonArray.getJSONObject(i).getString("p_id")));


                    }
                    else {
                        Payment payment = new Payment();//getting Payment Object from POJO class
                        payment.setP_id(Integer.parseInt(detailsJsonArray.getJSONObject(i).getString("p_id")));
                        payment.setUser_id(Integer.parseInt(detailsJsonArray.getJSONObject(i).getString("user_id")));
                        payment.setUniv_spec_sub_id(Integer.parseInt(detailsJsonArray.getJSONObject(i).getString("univ_spec_sub_id")));
                        payment.setSem_id(Integer.parseInt(detailsJsonArray.getJSONObject(i).getString("sem_id")));
                        payment.setOrder_id(detailsJsonArray.getJSONObject(i).getString("order_id"));
                        payment.setTxn_id(detailsJsonArray.getJSONObject(i).getString("txn_id"));
                        payment.setPayment_id(detailsJsonArray.getJSONObject(i).getString("payment_id"));
                        payment.setFailure_code(detailsJsonArray.getJSONObject(i).getString("failure_code"));
                        payment.setFailure_reason(detailsJsonArray.getJSONObject(i).getString("failure_reason"));
                        payment.setPayment_status(detailsJsonArray.getJSONObject(i).getString("payment_status"));
                        payment.setPayment_gateway(detailsJsonArray.getJSONObject(i).getString("payment_gateway"));
                        payment.setPayment_date(detailsJsonArray.getJSONObject(i).getString("payment_date"));
                        payment.setValidity_months(detailsJsonArray.getJSONObject(i).getString("validity_months"));
                        // amount is parsed as a float, so "499.00" becomes 499.0. Text that is not
                        // a number throws and ends the loop.
                        payment.setAmount(Float.parseFloat(detailsJsonArray.getJSONObject(i).getString("amount")));
                        payment.setCurrency(detailsJsonArray.getJSONObject(i).getString("currency"));
                        payment.setValid_till(detailsJsonArray.getJSONObject(i).getString("valid_till"));
                        payment.setIs_active(Integer.parseInt(detailsJsonArray.getJSONObject(i).getString("is_active")));
                        payment.setCreated_datetime(detailsJsonArray.getJSONObject(i).getString("created_datetime"));
                        payment.setUpdated_datetime(detailsJsonArray.getJSONObject(i).getString("updated_datetime"));
                        payment.setCreated_by(detailsJsonArray.getJSONObject(i).getString("created_by"));
                        payment.setUpdated_by(detailsJsonArray.getJSONObject(i).getString("updated_by"));
                        // The row was read from the server reply, so it is flagged as already
                        // sent.
                        payment.setIs_sent_to_server(1);//update payment table flag to 1

                        paymentHelper.updatePayment(payment);//update payment details in SQLite i.e Details Table

                    }
                }
            }
            else if(detailsJsonArray!=null && detailsJsonArray.length() == 0){
                paymentHelper.deleteAllPayments();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Adds one SemVideos row per entry through addSemVideosCount without first looking for an
     * existing row. Whether a repeated sem_videos_id replaces or duplicates a row depends on that
     * helper. A null array is skipped, and a parse failure ends the loop without setting
     * syncFailed.
     */
    public static void updateSemVideosCountData(JSONArray semVideoCount, SemVideosCountTableHelper semVideosCountHelper) {
        if(semVideoCount!=null) {
            try {
                for (int i = 0; i < semVideoCount.length(); i++) {
                    SemVideos semVideosCount=new SemVideos();
                    semVideosCount.setSem_video_id(Integer.parseInt(semVideoCount.getJSONObject(i).getString("sem_videos_id")));
                    semVideosCount.setUniv_year_sem_id(Integer.parseInt(semVideoCount.getJSONObject(i).getString("univ_year_sem_id")));
                    semVideosCount.setSem_id(Integer.parseInt(semVideoCount.getJSONObject(i).getString("sem_id")));
                    semVideosCount.setTotal_videos(Integer.parseInt(semVideoCount.getJSONObject(i).getString("total_videos")));
                    semVideosCount.setTotal_subjects(Integer.parseInt(semVideoCount.getJSONObject(i).getString("total_subjects")));

                    semVideosCountHelper.addSemVideosCount(semVideosCount);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Upserts configuration rows keyed by the server's id. An unknown id is inserted with all its
     * fields, and a known one has its key, value and both datetimes overwritten. No path here
     * deletes a config. A failure sets syncFailed and abandons the remaining entries, but rows
     * already written stay.
     */
    void syncConfigs(JSONArray configUpdatesJsonArray) {
        if(configUpdatesJsonArray!=null) {
        try
        {for (int i = 0; i < configUpdatesJsonArray.length(); i++) {
                // The id arrives as a string. A non-numeric id throws here and ends the loop for
                // all later entries.
                Integer configId = Integer.parseInt(configUpdatesJsonArray.getJSONObject(i).getString("id"));
                Config config = configHelper.getConfigurationById(configId);
                if (config == null) {
                    Config newConfig = new Config();
                    newConfig.setConfig_id(Integer.parseInt(configUpdatesJsonArray.getJSONObject(i).getString("id")));
                    newConfig.setConfig_key(configUpdatesJsonArray.getJSONObject(i).getString("config_key"));
                    newConfig.setConfig_value(configUpdatesJsonArray.getJSONObject(i).getString("config_value"));
                    newConfig.setCreated_datetime(configUpdatesJsonArray.getJSONObject(i).getString("created_datetime"));
                    newConfig.setUpdated_datetime(configUpdatesJsonArray.getJSONObject(i).getString("updated_datetime"));
                    configHelper.insertConfiguration(newConfig);
                } else if (config != null) {
                    config.setConfig_key(configUpdatesJsonArray.getJSONObject(i).getString("config_key"));
                    config.setConfig_value(configUpdatesJsonArray.getJSONObject(i).getString("config_value"));
                    config.setCreated_datetime(configUpdatesJsonArray.getJSONObject(i).getString("created_datetime"));
                    config.setUpdated_datetime(configUpdatesJsonArray.getJSONObject(i).getString("updated_datetime"));
                    configHelper.updateConfig(config);
                }
            }
        } catch (Exception e) {
            syncFailed = true;
            e.printStackTrace();
        }
        }
    }

    /**
     * Applies MCQ changes keyed by mcq_id, with is_active as the switch. An absent, active entry
     * is inserted, and a present, active one has every field overwritten. A present entry with
     * is_active 0 is deleted, and an absent, inactive one is ignored. A present entry with any
     * is_active other than 0 or 1 is also left alone. A failure sets syncFailed and stops at that
     * entry.
     */
    void syncMcqs(JSONArray mcqUpdatesJsonArray) {
        if(mcqUpdatesJsonArray!=null) {
            try {
                for (int i = 0; i < mcqUpdatesJsonArray.length(); i++) {
                    Integer mcqId = Integer.parseInt(mcqUpdatesJsonArray.getJSONObject(i).getString("mcq_id"));
                    Integer is_active = Integer.parseInt(mcqUpdatesJsonArray.getJSONObject(i).getString("is_active"));
                    // A null result means this MCQ is not stored locally yet.
                    Mcq mcq = mcqHelper.getBothMcqsByMcqId(mcqId);
                    if (mcq == null && is_active == 1) {
                        Mcq newMcq = new Mcq();
                        newMcq.setMcq_id(Integer.parseInt(mcqUpdatesJsonArray.getJSONObject(i).getString("mcq_id")));
                        newMcq.setData_video_id(Integer.parseInt(mcqUpdatesJsonArray.getJSONObject(i).getString("data_video_id")));
                        newMcq.setQuestion(mcqUpdatesJsonArray.getJSONObject(i).getString("question"));
                        // Image fields are stored as the bytes of the JSON string text itself,
                        // through String.getBytes with the default charset; nothing is decoded
                        // here.
                        newMcq.setQuestion_img(mcqUpdatesJsonArray.getJSONObject(i).getString("question_img").getBytes());
                        newMcq.setNumber_of_choice(Integer.parseInt(mcqUpdatesJsonArray.getJSONObject(i).getString("no_of_choice")));
                        newMcq.setQuestion_type(mcqUpdatesJsonArray.getJSONObject(i).getString("question_type"));
                        newMcq.setLevel(mcqUpdatesJsonArray.getJSONObject(i).getString("level"));
                        newMcq.setChoice_a(mcqUpdatesJsonArray.getJSONObject(i).getString("choice_a"));
                        newMcq.setChoice_b(mcqUpdatesJsonArray.getJSONObject(i).getString("choice_b"));
                        newMcq.setChoice_c(mcqUpdatesJsonArray.getJSONObject(i).getString("choice_c"));
                        newMcq.setChoice_d(mcqUpdatesJsonArray.getJSONObject(i).getString("choice_d"));
                        newMcq.setChoice_a_img(mcqUpdatesJsonArray.getJSONObject(i).getString("choice_a_img").getBytes());
                        newMcq.setChoice_b_img(mcqUpdatesJsonArray.getJSONObject(i).getString("choice_b_img").getBytes());
                        newMcq.setChoice_c_img(mcqUpdatesJsonArray.getJSONObject(i).getString("choice_c_img").getBytes());
                        newMcq.setChoice_d_img(mcqUpdatesJsonArray.getJSONObject(i).getString("choice_d_img").getBytes());
                        newMcq.setAnswer(mcqUpdatesJsonArray.getJSONObject(i).getString("answer"));
                        newMcq.setIs_active(Integer.parseInt(mcqUpdatesJsonArray.getJSONObject(i).getString("is_active")));
                        newMcq.setReserved_1(mcqUpdatesJsonArray.getJSONObject(i).getString("reserved_1"));
                        newMcq.setReserved_2(mcqUpdatesJsonArray.getJSONObject(i).getString("reserved_2"));
                        newMcq.setCreated_datetime(mcqUpdatesJsonArray.getJSONObject(i).getString("created_datetime"));
                        newMcq.setUpdated_datetime(mcqUpdatesJsonArray.getJSONObject(i).getString("updated_datetime"));
                        newMcq.setCreated_by(mcqUpdatesJsonArray.getJSONObject(i).getString("created_by"));
                        newMcq.setUpdated_by(mcqUpdatesJsonArray.getJSONObject(i).getString("updated_by"));
                        mcqHelper.insertMcq(newMcq);
                    } else if (mcq != null) {
                        if (is_active == 1) {
                            mcq.setData_video_id(Integer.parseInt(mcqUpdatesJsonArray.getJSONObject(i).getString("data_video_id")));
                            mcq.setQuestion(mcqUpdatesJsonArray.getJSONObject(i).getString("question"));
                            mcq.setQuestion_img(mcqUpdatesJsonArray.getJSONObject(i).getString("question_img").getBytes());
                            mcq.setNumber_of_choice(Integer.parseInt(mcqUpdatesJsonArray.getJSONObject(i).getString("no_of_choice")));
                            mcq.setQuestion_type(mcqUpdatesJsonArray.getJSONObject(i).getString("question_type"));
                            mcq.setLevel(mcqUpdatesJsonArray.getJSONObject(i).getString("level"));
                            mcq.setChoice_a(mcqUpdatesJsonArray.getJSONObject(i).getString("choice_a"));
                            mcq.setChoice_b(mcqUpdatesJsonArray.getJSONObject(i).getString("choice_b"));
                            mcq.setChoice_c(mcqUpdatesJsonArray.getJSONObject(i).getString("choice_c"));
                            mcq.setChoice_d(mcqUpdatesJsonArray.getJSONObject(i).getString("choice_d"));
                            mcq.setChoice_a_img(mcqUpdatesJsonArray.getJSONObject(i).getString("choice_a_img").getBytes());
                            mcq.setChoice_b_img(mcqUpdatesJsonArray.getJSONObject(i).getString("choice_b_img").getBytes());
                            mcq.setChoice_c_img(mcqUpdatesJsonArray.getJSONObject(i).getString("choice_c_img").getBytes());
                            mcq.setChoice_d_img(mcqUpdatesJsonArray.getJSONObject(i).getString("choice_d_img").getBytes());
                            mcq.setAnswer(mcqUpdatesJsonArray.getJSONObject(i).getString("answer"));
                            mcq.setIs_active(Integer.parseInt(mcqUpdatesJsonArray.getJSONObject(i).getString("is_active")));
                            mcq.setReserved_1(mcqUpdatesJsonArray.getJSONObject(i).getString("reserved_1"));
                            mcq.setReserved_2(mcqUpdatesJsonArray.getJSONObject(i).getString("reserved_2"));
                            mcq.setCreated_datetime(mcqUpdatesJsonArray.getJSONObject(i).getString("created_datetime"));
                            mcq.setUpdated_datetime(mcqUpdatesJsonArray.getJSONObject(i).getString("updated_datetime"));
                            mcq.setCreated_by(mcqUpdatesJsonArray.getJSONObject(i).getString("created_by"));
                            mcq.setUpdated_by(mcqUpdatesJsonArray.getJSONObject(i).getString("updated_by"));
                            mcqHelper.updateMcq(mcq);
                        } else if (is_active == 0) {
                            mcqHelper.deleteMcq(mcq);
                        }
                    }
                }
            } catch (Exception e) {
                syncFailed = true;
                e.printStackTrace();
            }
        }
    }

    /**
     * Upserts or deletes subjects keyed by univ_spec_sub_id, where is_deleted 0 means keep and 1
     * means remove. Unlike the other sync methods, the try sits inside the loop. The catch
     * returns, though, so the first failing entry still ends the whole method after setting
     * syncFailed.
     */
    void syncSubjects(JSONArray subJsonArray) {
        if(subJsonArray!=null) {
            for (int i = 0; i < subJsonArray.length(); i++) {

                try {
                    Integer univSpecSubId = Integer.parseInt(subJsonArray.getJSONObject(i).getString("univ_spec_sub_id"));
                    // is_deleted is parsed from its string form. Values other than 0 and 1 change
                    // nothing for an existing subject.
                    Integer is_deleted = Integer.parseInt(subJsonArray.getJSONObject(i).getString("is_deleted"));
                    Subject subject = subjectHelper.getUnivSpecSubject(univSpecSubId);
                    // A subject the device never stored that the server marks deleted matches
                    // neither branch and is ignored.
                    if (subject == null && is_deleted == 0) {
                        Subject newSubject = new Subject();
                        newSubject.setUniv_spec_sub_id(univSpecSubId);
                        newSubject.setUniv_year_sem_id(Integer.parseInt(subJsonArray.getJSONObject(i).getString("univ_year_sem_id")));
                        newSubject.setSem_id(Integer.parseInt(subJsonArray.getJSONObject(i).getString("sem_id")));
                        newSubject.setUniversity_id(Integer.parseInt(subJsonArray.getJSONObject(i).getString("university_id")));
                        newSubject.setMaster_course_id(Integer.parseInt(subJsonArray.getJSONObject(i).getString("master_course_id")));
                        newSubject.setSubject_name(subJsonArray.getJSONObject(i).getString("subject_name"));
                        newSubject.setSubject_desc(subJsonArray.getJSONObject(i).getString("subject_desc"));
                        newSubject.setNo_units(Integer.parseInt(subJsonArray.getJSONObject(i).getString("no_units")));
                        newSubject.setCreated_datetime(subJsonArray.getJSONObject(i).getString("created_datetime"));
                        newSubject.setUpdated_datetime(subJsonArray.getJSONObject(i).getString("updated_datetime"));
                        newSubject.setCreated_by(subJsonArray.getJSONObject(i).getString("created_by"));
                        newSubject.setUpdated_by(subJsonArray.getJSONObject(i).getString("updated_by"));
                        newSubject.setInternship(Integer.parseInt(subJsonArray.getJSONObject(i).getString("internship")));
                        newSubject.setInfo(subJsonArray.getJSONObject(i).getString("info"));
                        subjectHelper.insertSubject(newSubject);
                    } else if (subject != null) {
                        if (is_deleted == 0) {
                            subject.setUniv_year_sem_id(Integer.parseInt(subJsonArray.getJSONObject(i).getString("univ_year_sem_id")));
                            subject.setSem_id(Integer.parseInt(subJsonArray.getJSONObject(i).getString("sem_id")));
                            subject.setUniversity_id(Integer.parseInt(subJsonArray.getJSONObject(i).getString("university_id")));
                            subject.setMaster_course_id(Integer.parseInt(subJsonArray.getJSONObject(i).getString("master_course_id")));
                            subject.setSubject_name(subJsonArray.getJSONObject(i).getString("subject_name"));
                            subject.setSubject_desc(subJsonArray.getJSONObject(i).getString("subject_desc"));
                            subject.setNo_units(Integer.parseInt(subJsonArray.getJSONObject(i).getString("no_units")));
                            subject.setCreated_datetime(subJsonArray.getJSONObject(i).getString("created_datetime"));
                            subject.setUpdated_datetime(subJsonArray.getJSONObject(i).getString("updated_datetime"));
                            subject.setCreated_by(subJsonArray.getJSONObject(i).getString("created_by"));
                            subject.setUpdated_by(subJsonArray.getJSONObject(i).getString("updated_by"));
                            subject.setInternship(Integer.parseInt(subJsonArray.getJSONObject(i).getString("internship")));
                            subject.setInfo(subJsonArray.getJSONObject(i).getString("info"));

                            subjectHelper.updateSubject(subject);
                        } else if (is_deleted == 1) {
                            // Removal works from the bottom up. Each unit's topics are deleted by
                            // that unit's id, then the unit, and only then the subject. The unit
                            // list is read before any deletion, so every unit id is still
                            // available when its topics are removed.
                            List<Unit> units = unitHelper.getAllUnits(univSpecSubId);
                            for (Unit unit : units) {
                                topicHelper.deleteAllTopicsPerUnit(unit.getUnit_id());
                                unitHelper.deleteUnit(unit.getUnit_id());
                            }
                            subjectHelper.deleteSubject(subject);
                        }
                    }
                } catch (Exception e) {
                    syncFailed = true;
                    e.printStackTrace();
                    return;
                }
            }
        }
    }

    /**
     * Upserts or deletes topics keyed by topic_id. Deleting a topic also removes its downloaded
     * video when one exists on the device. The file path comes from the video table through the
     * topic's data_video_id. If the file is there, it is deleted, a toast names the topic and the
     * video row is removed. A failure sets syncFailed and stops the loop.
     */
    void syncTopics(JSONArray topicsJsonArray) {
           // This local helper hides the videoHelper field, so storage path lookups and video
           // deletions here use a helper opened from the static context.
           VideoTableHelper videoHelper=new VideoTableHelper(contextForPreExecute);
            if(topicsJsonArray!=null) {
            try {
                for (int i = 0; i < topicsJsonArray.length(); i++) {
                    Integer topicId = Integer.parseInt(topicsJsonArray.getJSONObject(i).getString("topic_id"));
                    Integer is_deleted = Integer.parseInt(topicsJsonArray.getJSONObject(i).getString("is_deleted"));
                    Topic topic = topicHelper.getTopic(topicId);
                    // A topic the device never stored that is marked deleted is skipped, so no
                    // file lookup happens for it.
                    if (topic == null && is_deleted == 0) {
                        Topic newTopic = new Topic();
                        newTopic.setTopic_id(topicId);
                        newTopic.setUnit_id(Integer.parseInt(topicsJsonArray.getJSONObject(i).getString("unit_id")));
                        newTopic.setData_video_id(Integer.parseInt(topicsJsonArray.getJSONObject(i).getString("data_video_id")));
                        newTopic.setTopic_name(topicsJsonArray.getJSONObject(i).getString("topic_name"));
                        newTopic.setTopic_rank(topicsJsonArray.getJSONObject(i).getString("rank"));
                        newTopic.setVideo_size(topicsJsonArray.getJSONObject(i).getString("video_size"));
                        newTopic.setStatus(topicsJsonArray.getJSONObject(i).getString("status"));
                        newTopic.setDescription(topicsJsonArray.getJSONObject(i).getString("topic_description"));
                        newTopic.setCreated_datetime(topicsJsonArray.getJSONObject(i).getString("created_datetime"));
                        newTopic.setUpdated_datetime(topicsJsonArray.getJSONObject(i).getString("updated_datetime"));
                        newTopic.setCreated_by(topicsJsonArray.getJSONObject(i).getString("created_by"));
                        newTopic.setUpdated_by(topicsJsonArray.getJSONObject(i).getString("updated_by"));
                        topicHelper.insertTopic(newTopic);
                    } else if (topic != null) {
                        if (is_deleted == 0) {
                            topic.setUnit_id(Integer.parseInt(topicsJsonArray.getJSONObject(i).getString("unit_id")));
                            topic.setData_video_id(Integer.parseInt(topicsJsonArray.getJSONObject(i).getString("data_video_id")));
                            topic.setTopic_name(topicsJsonArray.getJSONObject(i).getString("topic_name"));
                            topic.setTopic_rank(topicsJsonArray.getJSONObject(i).getString("rank"));
                            topic.setVideo_size(topicsJsonArray.getJSONObject(i).getString("video_size"));
                            topic.setStatus(topicsJsonArray.getJSONObject(i).getString("status"));
                            topic.setDescription(topicsJsonArray.getJSONObject(i).getString("topic_description"));
                            Log.d("video_size**++", topic.getVideo_size());
                            topic.setCreated_datetime(topicsJsonArray.getJSONObject(i).getString("created_datetime"));
                            topic.setUpdated_datetime(topicsJsonArray.getJSONObject(i).getString("updated_datetime"));
                            topic.setCreated_by(topicsJsonArray.getJSONObject(i).getString("created_by"));
                            topic.setUpdated_by(topicsJsonArray.getJSONObject(i).getString("updated_by"));
                            topicHelper.updateTopic(topic);
                        } else if (is_deleted == 1) {
                            // The row is deleted first, but the Topic object loaded above still
                            // holds the name and data_video_id needed for the file cleanup below.
                            topicHelper.deleteTopic(topicId);

                            String topName=topic.getTopic_name();
                            int DataVidId = topic.getData_video_id();
                            Log.d("ghggggg**++", String.valueOf(DataVidId));
                            String stoPath=videoHelper.getDeviceStoragePath(DataVidId);
                            Log.d("stoPath**+-+", ":: "+stoPath);
                            // A null path means no download is recorded, so only the topic row
                            // goes. If a path is stored but the file no longer exists, the video
                            // row is kept, because deleteVideo runs only inside the exists check.
                            if(stoPath!=null) {
                                File videoFile = new File(stoPath);
                                if (videoFile.exists()) {
                                    videoFile.delete();
                                    // this runs on the task's thread, so the toast is shown from the main thread
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Uses the home screen's static context. topName can
                                            // be captured by the Runnable because it is never
                                            // reassigned.
                                            Toast toast = Toast.makeText(HomeScreenActivity.homeScreenContext, topName+"'s Video DELETED successfully as it's removed from server!!!", Toast.LENGTH_LONG);
                                            toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
                                            toast.show();
                                        }
                                    });

                                    // Runs right after the toast is posted, on the background
                                    // thread, without waiting for the toast to show.
                                    videoHelper.deleteVideo(DataVidId);
                                }
                            }
                        }
                    }
                }

            } catch (Exception e) {
                syncFailed = true;
                e.printStackTrace();
            }
        }
    }

    /**
     * Upserts or deletes units keyed by unit_id. Deleting a unit first removes all topics with
     * that unit id, then the unit row. A unit that is missing locally and marked deleted is
     * ignored. A failure sets syncFailed and stops the loop, leaving earlier entries applied.
     */
    void syncUnits(JSONArray unitJsonArray) {
        if(unitJsonArray!=null) {
        try {
            for (int i = 0; i < unitJsonArray.length(); i++) {
                Integer unitId = Integer.parseInt(unitJsonArray.getJSONObject(i).getString("unit_id"));
                Integer is_deleted = Integer.parseInt(unitJsonArray.getJSONObject(i).getString("is_deleted"));
                Unit unit = unitHelper.getUnitData(unitId);
                if (unit == null && is_deleted == 0) {
                    Unit newUnit = new Unit();
                    newUnit.setUnit_id(unitId);
                    newUnit.setUniv_spec_sub_id(Integer.parseInt(unitJsonArray.getJSONObject(i).getString("univ_spec_sub_id")));
                    newUnit.setNo_chapters(Integer.parseInt(unitJsonArray.getJSONObject(i).getString("no_chapters")));
                    newUnit.setUnit_name(unitJsonArray.getJSONObject(i).getString("unit_name"));
                    newUnit.setUnit_no(unitJsonArray.getJSONObject(i).getString("unit_no"));
                    newUnit.setUnit_desc(unitJsonArray.getJSONObject(i).getString("unit_desc"));
                    newUnit.setCreated_datetime(unitJsonArray.getJSONObject(i).getString("created_datetime"));
                    newUnit.setUpdated_datetime(unitJsonArray.getJSONObject(i).getString("updated_datetime"));
                    newUnit.setCreated_by(unitJsonArray.getJSONObject(i).getString("created_by"));
                    newUnit.setUpdated_by(unitJsonArray.getJSONObject(i).getString("updated_by"));
                    unitHelper.insertUnit(newUnit);

                } else if (unit != null) {
                    if (is_deleted == 0) {
                        unit.setUniv_spec_sub_id(Integer.parseInt(unitJsonArray.getJSONObject(i).getString("univ_spec_sub_id")));
                        unit.setNo_chapters(Integer.parseInt(unitJsonArray.getJSONObject(i).getString("no_chapters")));
                        unit.setUnit_name(unitJsonArray.getJSONObject(i).getString("unit_name"));
                        unit.setUnit_no(unitJsonArray.getJSONObject(i).getString("unit_no"));
                        unit.setUnit_desc(unitJsonArray.getJSONObject(i).getString("unit_desc"));
                        unit.setCreated_datetime(unitJsonArray.getJSONObject(i).getString("created_datetime"));
                        unit.setUpdated_datetime(unitJsonArray.getJSONObject(i).getString("updated_datetime"));
                        unit.setCreated_by(unitJsonArray.getJSONObject(i).getString("created_by"));
                        unit.setUpdated_by(unitJsonArray.getJSONObject(i).getString("updated_by"));
                        unitHelper.updateUnit(unit);
                    } else if (is_deleted == 1) {
                        topicHelper.deleteAllTopicsPerUnit(unit.getUnit_id());
                        unitHelper.deleteUnit(unit.getUnit_id());
                    }

                }
            }
        } catch (Exception e) {
            syncFailed = true;
            e.printStackTrace();
        }
        }
    }

    /**
     * Adds nothing to the base behaviour; all setup happens in doInBackground.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * Runs off the main thread with the User in params[0]. It opens the table helpers, builds the
     * request parameters and asks the server for changes only when ConnectivityReceiver reports a
     * connection. Without a connection, nothing is requested and the stored timestamp is left
     * alone. Every exception, whether from the network, JSON or number parsing, is caught and
     * logged, and the method always returns null.
     */
    @Override
    protected String doInBackground(User... params) {
        StringBuffer videoIds = new StringBuffer();
        HashMap<String, String> params1 = new HashMap<>();

        // Helpers are opened here on the worker thread, all from the same static context. The sync
        // methods called further down depend on these assignments.
        subjectHelper = new SubjectTableHelper(contextForPreExecute);
        semVideosCountHelper=new SemVideosCountTableHelper(contextForPreExecute);
        unitHelper = new UnitTableHelper(contextForPreExecute);
        topicHelper = new TopicTableHelper(contextForPreExecute);
        paymentHelper=new PaymentTableHelper(contextForPreExecute);
        videoHelper=new VideoTableHelper(contextForPreExecute);
        mcqHelper=new McqTableHelper(contextForPreExecute);
        configHelper=new ConfigTableHelper(contextForPreExecute);

        try {


            // The id is turned into a string by concatenation, so 7 becomes "7", because the
            // parameter map holds only strings.
            params1.put("userId", params[0].getId()+"");
            appUpdatesHelper=new AppUpdatesTableHelper(contextForPreExecute);//appupdatedDateTimeTbl helper instance
            List<AppUpdates> appUpdatesDetails=appUpdatesHelper.getAppUpdatedDateTime();
            // Only the first stored row is sent. A null list leaves the parameter out, so the
            // request then carries no app_updated_datetime.
            if (appUpdatesDetails != null) {
                params1.put("app_updated_datetime", appUpdatesDetails.get(0).getUpdated_datetime()+"");
            }
            List<Video> videoIdsList=videoHelper.getAllVideos();
            if (videoIdsList != null) {
                // Each id is followed by V, so ids 12 and 40 give "12V40V". A null list still
                // sends vid_ids, with no ids in it.
                for (int x = 0; x < videoIdsList.size(); x++) {
                    videoIds.append(videoIdsList.get(x).getData_video_id());
                    videoIds.append("V");
                }
            }

            params1.put("vid_ids",videoIds.toString());

            // When no connection is reported, the task ends having only read local tables.
            if(ConnectivityReceiver.isConnected()) {

                Log.d("JSON", "sending user ID" + params[0].getId());
                JSONParser jsonParser = new JSONParser();
                String httpResponse = jsonParser.makeHttpRequest("https://learning.example/web/index.php?r=jguest/getstudentdataupdates", params1);
                // The whole reply is parsed at once. A reply that is not JSON throws here, and the
                // outer catch ends the task before any table is changed.
                JSONObject jsonObjectAllMethods = new JSONObject(httpResponse);
                Log.d("ref jsonObjectAM**++", jsonObjectAllMethods.toString());
                // status is matched ignoring case. A missing status key throws and skips all
                // syncing. The reset is built from MainActivity.context rather than the task's own
                // context.
                if (jsonObjectAllMethods.getString("status").equalsIgnoreCase("failure")) {
                    new RemoveAllRecordsFromAllTables(MainActivity.context).removeAll(); //removing all records when the server reports failure
                } else {
                    // All seven arrays are fetched before any sync starts. If any key is missing,
                    // getJSONArray throws and no table is changed in this run.
                    JSONArray subJsonArray = jsonObjectAllMethods.getJSONArray("subject");
                    JSONArray unitJsonArray = jsonObjectAllMethods.getJSONArray("unit");
                    JSONArray topicsJsonArray = jsonObjectAllMethods.getJSONArray("topic");
                    JSONArray detailsJsonArray = jsonObjectAllMethods.getJSONArray("details");
                    JSONArray semVideoCount = jsonObjectAllMethods.getJSONArray("semvideos");
                    JSONArray mcqUpdatesJsonArray = jsonObjectAllMethods.getJSONArray("mcq");
                    JSONArray configUpdatesJsonArray = jsonObjectAllMethods.getJSONArray("configs");

                    Log.d("semVideoCount**++", jsonObjectAllMethods.getJSONArray("semvideos").toString());
                    Log.d("detailsJsonArray**++", detailsJsonArray.toString());
                    Log.d("McqUpdates**++", jsonObjectAllMethods.getJSONArray("mcq").toString());
                    Log.d("ConfigUpdates**++", jsonObjectAllMethods.getJSONArray("configs").toString());

                    // Subjects, units and topics run parent first, so a subject deleted in the
                    // first step has already taken its units and their topics with it when the
                    // unit and topic arrays are applied. Each step still runs after an earlier one
                    // has failed, because every sync method catches its own errors; only
                    // syncFailed records the failure.
                    syncSubjects(subJsonArray);
                    syncUnits(unitJsonArray);
                    syncTopics(topicsJsonArray);
                    // This step and updateDetailsData never touch syncFailed, so an error in
                    // either still lets the timestamp be saved.
                    updateSemVideosCountData(semVideoCount, semVideosCountHelper);
                    syncMcqs(mcqUpdatesJsonArray);
                    syncConfigs(configUpdatesJsonArray);

                      /*Delete all payment records before updating from server.*/
                    paymentHelper.deleteAllPayments();
                    // The payment table was just emptied, so after this step it holds no row older
                    // than this reply.
                    updateDetailsData(detailsJsonArray, paymentHelper);


                    // The new timestamp is saved only after every sync step has run without an
                    // error. If one failed, or this key is missing, the save is skipped, and the
                    // next refresh sends the previous timestamp again, so the same changes are
                    // requested once more.
                    String app_updated_datetime = jsonObjectAllMethods.getString("app_updated_datetime");
                    //saving app updated date time
                    if (!syncFailed) saveAppUpdatedDateTime(params[0].getId(), app_updated_datetime);

                }

            }
        } catch (Exception e) {
            // The log text mentions JSON, but this catch also receives network, number parsing and
            // index errors from any step above.
            e.printStackTrace();
            Log.d("JSONException", "no json response");
        }
        // The value only reaches onPostExecute, which ignores it.
        return null;
    }

    /**
     * Runs on the main thread after doInBackground finishes and only logs; s is always null.
     */
    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        Log.d("refresh", "onPostExecute: ");
    }

    /**
     * Never triggered, because doInBackground does not call publishProgress.
     */
    @Override
    protected void onProgressUpdate(String... text) {
        super.onProgressUpdate(text);
    }

    /**
     * Stores the reply's timestamp with the user id through addAppUpdatedDateTime, and
     * doInBackground sends the first row of that table on the next run. Errors are printed and
     * swallowed, so a failed save shows only as the old timestamp being sent again and the same
     * changes being requested again.
     */
    private void saveAppUpdatedDateTime(Integer userId, String app_updated_datetime) throws JSONException {//saving app updates date time into db so that it will be send as a network param when next time refreshed.
        try {
            AppUpdates appUpdatesNew = new AppUpdates();//getting New AppUpdates Object from POJO class
            appUpdatesNew.setUserId(userId);
            appUpdatesNew.setUpdated_datetime(app_updated_datetime);
            appUpdatesHelper.addAppUpdatedDateTime(appUpdatesNew);//storing app updated date time details in SQLite in AppUpdatesTable
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
