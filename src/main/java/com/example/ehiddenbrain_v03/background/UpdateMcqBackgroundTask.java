/*
 * Downloads the multiple-choice questions for one video from the app server in the background and
 * saves them, along with attempt counts and configuration rows, in the local database.
 * doInBackground takes the first local user and sends the server the user id, the requested video
 * id and whether the attempt and config tables are empty. It then parses the JSON reply. Its
 * "data" array goes to populateMcqData, which saves each question's images to storage through
 * downloadToStorage before inserting the row. The "attempt" and "config" arrays are loaded only
 * while their tables are still empty. onPostExecute then closes the chapter list's shared progress
 * dialog.
 */
package com.example.ehiddenbrain_v03.background;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.example.ehiddenbrain_v03.adapter.ChaptersAdapter;
import com.example.ehiddenbrain_v03.database.ConfigTableHelper;
import com.example.ehiddenbrain_v03.database.JSONParser;
import com.example.ehiddenbrain_v03.database.McqAttemptTableHelper;
import com.example.ehiddenbrain_v03.database.McqTableHelper;
import com.example.ehiddenbrain_v03.database.UserTableHelper;
import com.example.ehiddenbrain_v03.pojo.Config;
import com.example.ehiddenbrain_v03.pojo.Mcq;
import com.example.ehiddenbrain_v03.pojo.McqAttempt;
import com.example.ehiddenbrain_v03.pojo.User;
import com.example.ehiddenbrain_v03.receiver.ConnectivityReceiver;
import com.example.ehiddenbrain_v03.utility.StorageSelector;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The single optional Integer argument is the video id. The result is a status string: "done",
 * "noInternet" or "error". No progress values are ever published.
 */
public class UpdateMcqBackgroundTask extends AsyncTask<Integer, String, String> {
    public Context contextForPreExecute;
    String responseBody = "unknownStringEhb";
    /**
     * Filled in doInBackground with uid, is_attempt_empty, is_config_empty and data_video_id, then
     * passed to JSONParser.makeHttpRequest.
     */
    HashMap<String, String> requestParams = new HashMap<>();
    /**
     * Static, so it is shared by every instance and replaced on each run.
     */
    public static UserTableHelper userTableHelper;

    public UpdateMcqBackgroundTask(Context context){
        this.contextForPreExecute = context;
        Log.d("fff","in constru");
    }

    /**
     * Static and shared; it is set from the first stored user only when the device is connected.
     */
    public static Integer userId;
    JSONObject response;
    McqAttemptTableHelper attemptTableHelper;
    ConfigTableHelper configTableHelper;

    /**
     * Returns null for a null, empty or literal "null" name, and for any exception. Otherwise it
     * streams the image to the storage path and returns the bytes of that path string. The file
     * name is the last path segment cut at its first dot, plus ".ehb". For example,
     * "uploads/q/img12.png" splits to "img12.png", then "img12", giving <storage>/img12.ehb. Two
     * names whose last segments share the text before the first dot map to the same file.
     */
    private static byte[] downloadToStorage(String pic){
        //Prefix used with image URL
        String imageUrlPrefix = "https://www.app-server.example/web/";
        if(pic==null || pic.equalsIgnoreCase("") || pic.equalsIgnoreCase("null")) {
            Log.d("fff","imgurl "+pic);
            return null;
        }
        String imgUrl = imageUrlPrefix+pic;
        try {
            Log.d("fff","finalurl "+imgUrl);
            URL url = new URL(imgUrl);
            URLConnection conection = url.openConnection();
            conection.connect();
            int lenghtOfFile = conection.getContentLength();
            // Wraps the connection stream in an 8192-byte buffer. The loop below still reads it in
            // 1024-byte chunks.
            InputStream input = new BufferedInputStream(conection.getInputStream(), 8192);
            try {
            Log.d("fff","filename1 "+pic);
            String[] arr = pic.split("/");
            Log.d("fff","filename2 "+arr[arr.length-1]);
            String[] filearr = arr[arr.length-1].split("\\.");
            Log.d("fff","filename "+filearr[0]);
            String filename = filearr[0];
            String path = StorageSelector.getStoragePath() + File.separator + filename + ".ehb";
            Log.d("fff","path "+path);
            // FileOutputStream replaces any existing file at this path.
            OutputStream output = new FileOutputStream(path);
            try {
            byte[] data = new byte[1024];
            long total = 0;
            int count;
            // read returns -1 at end of stream. total is used only for logging.
            while ((count = input.read(data)) != -1) {
                total += count;
                Log.d("fff","total "+total);
                output.write(data, 0, count);
            }
            } finally {
                output.close();
            }
            // The stored file path is returned instead of the image bytes
            return path.getBytes();
            } finally {
                // The input stream is closed even if opening or writing the file fails. The outer
                // catch then turns that failure into a null return.
                input.close();
            }
        } catch (Exception e) {
            Log.d("fff","error "+e);
            Log.d("fff","imgurl "+pic);
            return null;
        }
    }

    /**
     * A single try surrounds the whole loop. The first row with a missing key or a non-numeric
     * count stops every row after it, while rows already inserted stay in the table. The count
     * fields are read as strings and parsed with Integer.parseInt.
     */
    public static void populateAttemptData(JSONArray jsonArray,Context context){
        McqAttemptTableHelper attemptTableHelper = new McqAttemptTableHelper(context);
        try {

            for(int i=0;i<jsonArray.length(); i++){
                McqAttempt mcqAttempt = new McqAttempt();
                mcqAttempt.setVideo_id(Integer.parseInt(jsonArray.getJSONObject(i).getString("video_id")));
                mcqAttempt.setExam_attempt_count(Integer.parseInt(jsonArray.getJSONObject(i).getString("exam_attempt_count")));
                mcqAttempt.setTest_attempt_count(Integer.parseInt(jsonArray.getJSONObject(i).getString("test_attempt_count")));
                mcqAttempt.setVideo_attempt_count(Integer.parseInt(jsonArray.getJSONObject(i).getString("video_attempt_count")));
                mcqAttempt.setReserved(jsonArray.getJSONObject(i).getString("reserved"));
                mcqAttempt.setCreated_datetime(jsonArray.getJSONObject(i).getString("created_datetime"));
                mcqAttempt.setUpdated_datetime(jsonArray.getJSONObject(i).getString("updated_datetime"));
                attemptTableHelper.insertMcqAttempt(mcqAttempt);
            }
        } catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Like populateAttemptData, one bad row ends the loop. The server's "id" key becomes
     * config_id.
     */
    public static void populateConfigData(JSONArray jsonArray,Context context){
        ConfigTableHelper configTableHelper = new ConfigTableHelper(context);
        try {
            for(int i=0;i<jsonArray.length(); i++){
                Config config = new Config();
                config.setConfig_id(Integer.parseInt(jsonArray.getJSONObject(i).getString("id")));
                config.setConfig_key(jsonArray.getJSONObject(i).getString("config_key"));
                config.setConfig_value(jsonArray.getJSONObject(i).getString("config_value"));
                config.setCreated_datetime(jsonArray.getJSONObject(i).getString("created_datetime"));
                config.setUpdated_datetime(jsonArray.getJSONObject(i).getString("updated_datetime"));
                configTableHelper.insertConfiguration(config);
            }
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Here the try sits inside the loop, so a failing row is skipped and the rest are still
     * processed. Each active row makes six downloadToStorage calls, one after another, on the
     * calling thread, before its insert.
     */
    public static void populateMcqData(JSONArray jsonArray,Context context){
        McqTableHelper mcqTableHelper = new McqTableHelper(context);
        System.out.println("Ressss... "+jsonArray);

            for(int i=0;i<jsonArray.length(); i++){
                try {
                // Rows whose is_active is 0 are skipped without being inserted. getInt also
                // accepts a numeric string.
                if(jsonArray.getJSONObject(i).getInt("is_active") != 0) {
                    Mcq mcq = new Mcq();
                    mcq.setMcq_id(Integer.parseInt(jsonArray.getJSONObject(i).getString("mcq_id")));
                    mcq.setData_video_id(Integer.parseInt(jsonArray.getJSONObject(i).getString("data_video_id")));
                    mcq.setQuestion(jsonArray.getJSONObject(i).getString("question"));
                    mcq.setNumber_of_choice(Integer.parseInt(jsonArray.getJSONObject(i).getString("no_of_choice")));
                    mcq.setQuestion_type(jsonArray.getJSONObject(i).getString("question_type"));
                    mcq.setLevel(jsonArray.getJSONObject(i).getString("level"));
                    mcq.setChoice_a(jsonArray.getJSONObject(i).getString("choice_a"));
                    mcq.setChoice_b(jsonArray.getJSONObject(i).getString("choice_b"));
                    mcq.setChoice_c(jsonArray.getJSONObject(i).getString("choice_c"));
                    mcq.setChoice_d(jsonArray.getJSONObject(i).getString("choice_d"));
                    // Each image field receives either the stored file path as bytes or null when
                    // there is no image or the download fails.
                    mcq.setQuestion_img(downloadToStorage(jsonArray.getJSONObject(i).getString("question_img")));
                    mcq.setChoice_a_img(downloadToStorage(jsonArray.getJSONObject(i).getString("choice_a_img")));
                    mcq.setChoice_b_img(downloadToStorage(jsonArray.getJSONObject(i).getString("choice_b_img")));
                    mcq.setChoice_c_img(downloadToStorage(jsonArray.getJSONObject(i).getString("choice_c_img")));
                    mcq.setChoice_d_img(downloadToStorage(jsonArray.getJSONObject(i).getString("choice_d_img")));
                    mcq.setAnswer_img(downloadToStorage(jsonArray.getJSONObject(i).getString("explanation_img")));
                    mcq.setAnswer_explanation(jsonArray.getJSONObject(i).getString("explanation"));
                    mcq.setAnswer(jsonArray.getJSONObject(i).getString("answer"));
                    mcq.setIs_active(Integer.parseInt(jsonArray.getJSONObject(i).getString("is_active")));
                    mcq.setReserved_1(jsonArray.getJSONObject(i).getString("reserved_1"));
                    mcq.setReserved_2(jsonArray.getJSONObject(i).getString("reserved_2"));
                    mcq.setCreated_datetime(jsonArray.getJSONObject(i).getString("created_datetime"));
                    mcq.setUpdated_datetime(jsonArray.getJSONObject(i).getString("updated_datetime"));
                    mcq.setCreated_by(jsonArray.getJSONObject(i).getString("created_by"));
                    mcq.setUpdated_by(jsonArray.getJSONObject(i).getString("updated_by"));
                    mcq.setRank(jsonArray.getJSONObject(i).getString("rank"));
                    mcqTableHelper.insertMcq(mcq);
                    Log.d("fff","inserted");
                }
                } catch(Exception e){
                    e.printStackTrace();
                }
            }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Log.d("mcqtask","pre mcq");
    }

    @Override
    protected String doInBackground(Integer... integers) {
        Log.d("mcqtask","do mcq");
        // The helper and user list are created outside the try, so an exception here is not turned
        // into "error".
        userTableHelper = new UserTableHelper(contextForPreExecute);
        List<User> userList = userTableHelper.getAllUsers();
        McqTableHelper mcqTableHelper = new McqTableHelper(contextForPreExecute);
        //Accessing the url using Background Task
        try{
            if(ConnectivityReceiver.isConnected()){
                // An empty user list throws at get(0). That exception is caught below and returned
                // as "error".
                userId = userList.get(0).getId();

                String videoId = "0";
                // With no argument the video id sent is "0".
                if(integers!=null && integers.length>0){
                    videoId = integers[0].toString();
                }
                attemptTableHelper = new McqAttemptTableHelper(contextForPreExecute);
                configTableHelper = new ConfigTableHelper(contextForPreExecute);

                // The empty-table flags are sent as "yes" or "no" strings. The server reply is
                // then read according to these states.
                String isAttemptEmpty = "yes";
                String isConfigEmpty = "yes";
                if(!attemptTableHelper.isAttemptEmpty())
                    isAttemptEmpty = "no";
                if(!configTableHelper.isConfigEmpty())
                    isConfigEmpty = "no";
                requestParams.put("uid",userId.toString());
                requestParams.put("is_attempt_empty",""+isAttemptEmpty);
                requestParams.put("is_config_empty",""+isConfigEmpty);
                requestParams.put("data_video_id",""+videoId);

                //Hit URL and fetch data
                responseBody = JSONParser.makeHttpRequest("https://app-server.example/web/index.php?r=jflipgradmcq/getmcqbyvideoid", requestParams);
                Log.d("mcqtask : SubjectID","Just hitted url");

                //Create a JSON Object from the response
                response = new JSONObject(responseBody);

                Log.d("mcqtask :jsonObject",response.toString());
                // A reply without a "data" array throws, so the task returns "error" and nothing
                // is loaded. Questions are stored before the attempt and config data.
                JSONArray jobjData = response.getJSONArray("data");
                if(jobjData.length()!=0)
                    populateMcqData(jobjData, contextForPreExecute);
                // The table is checked again rather than reusing isAttemptEmpty. The "attempt" key
                // is read only while the table is empty, so its absence matters only then.
                if(attemptTableHelper.isAttemptEmpty()){
                    jobjData = response.getJSONArray("attempt");
                    if(jobjData.length()!=0)
                        populateAttemptData(jobjData, contextForPreExecute);
                }
                // The same rule applies to "config": it is read and loaded only while the config
                // table has no rows.
                if(configTableHelper.isConfigEmpty()){
                    jobjData = response.getJSONArray("config");
                    if(jobjData.length()!=0)
                        populateConfigData(jobjData, contextForPreExecute);
                }
                // "done" is returned even if some rows failed, because the populate methods catch
                // their own exceptions.
                return "done";
            } else {
                return "noInternet";
            }

        }  catch (Exception e) {
            e.printStackTrace();
            return "error";
        }
    }
    //This Method will be executed after background task is completed
    @Override
    protected void onPostExecute(String s) {
        // Runs on the UI thread after doInBackground returns, whatever status it returned.
        super.onPostExecute(s);
        Log.d("mcqtask","post mcq");
        // The dialog is a static field on ChaptersAdapter.MyViewHolder. The null and isShowing
        // checks cover runs where no dialog was opened or it is already closed.
        if(ChaptersAdapter.MyViewHolder.progressDialog!=null && ChaptersAdapter.MyViewHolder.progressDialog.isShowing())
            ChaptersAdapter.MyViewHolder.progressDialog.dismiss();
    }
    /**
     * Only calls super, since doInBackground never publishes progress.
     */
    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
    }
}
