/*
 * Pushes locally recorded MCQ answers to the server in one batch and deletes the sent rows once
 * the server accepts them. doInBackground loads all users and responses, takes the batch size from
 * the "mcq_response_push_threshold" config, and empties the table when it holds more than 1500
 * rows. It then turns the first N responses into JSON strings, each under its own "key<i>"
 * parameter, and sends them in one request. A positive ret_code deletes those same N rows by
 * response id; the returned status goes to onPostExecute, which does nothing with it.
 */
package com.example.ehiddenbrain_v03.background;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.example.ehiddenbrain_v03.database.ConfigTableHelper;
import com.example.ehiddenbrain_v03.database.JSONParser;
import com.example.ehiddenbrain_v03.database.McqResponseTableHelper;
import com.example.ehiddenbrain_v03.database.UserTableHelper;
import com.example.ehiddenbrain_v03.pojo.Config;
import com.example.ehiddenbrain_v03.pojo.McqResponse;
import com.example.ehiddenbrain_v03.pojo.User;
import com.example.ehiddenbrain_v03.receiver.ConnectivityReceiver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class UpdateMcqResponseBackgroundTask extends AsyncTask<String, String, String> {

    public Context contextForPreExecute;
    String responseString = "unknownStringEhb";
    JSONObject responseJson;
    JSONObject requestJson;
    McqResponseTableHelper mcqResponseHelper;
    ConfigTableHelper configHelper;
    public static Integer userId;
    public static UserTableHelper userTableHelper;

    public UpdateMcqResponseBackgroundTask(Context context) {
        contextForPreExecute = context;
    }

    /**
     * Wipes every stored response; a failure is only printed, and the push goes on.
     */
    void clearResponseTable(){
        try {
            new McqResponseTableHelper(contextForPreExecute).removeAllecordsFromMcqResponse();
            Log.d("Response Table Emptied", "Empited Response Table ...");
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... strings) {
        userTableHelper = new UserTableHelper(contextForPreExecute);
        mcqResponseHelper = new McqResponseTableHelper(contextForPreExecute);
        configHelper = new ConfigTableHelper(contextForPreExecute);

        List<User> userList = userTableHelper.getAllUsers();
        ArrayList<McqResponse> mcqResponseArrayList = mcqResponseHelper.getAllMcqResponse();

        // Worked cases: a config of "15" gives 15, "25" or "0" fall back to 12 at the range check
        // below, and "abc" throws and gives 12, so the batch size always ends between 1 and 19.
        int responseBatchCount = 12;// default; a configured value is used only if greater than 0 and less than 20
        int crOffset = 0;
        try {
            if (!configHelper.isConfigEmpty()) {
                Config crConfig = configHelper.getConfigurationByKey("mcq_response_push_threshold");
                if (crConfig != null) {
                    crOffset = Integer.parseInt(crConfig.getConfig_value());
                    responseBatchCount = crOffset;
                }
            }
        } catch (Exception e) {
            Log.d("**NF Except", "Number Format Excpetion or NP");
            crOffset = 12;
            responseBatchCount = crOffset;
        }
        if(responseBatchCount <=0 || responseBatchCount>=20){
            responseBatchCount =12;
        }

        // The list loaded above is not reloaded after clearing, so this run still sends its first
        // batch from the in-memory copy.
        if(mcqResponseArrayList.size()>1500){
            clearResponseTable();
        }

        HashMap<String, String> params = new HashMap<>();
        // One JSON object is reused for every response; each put replaces the same keys, and
        // toString captures the current values. With 3 responses and a batch of 12, params gets
        // key0, key1 and key2.
        requestJson = new JSONObject();

        try {
            if (ConnectivityReceiver.isConnected()) {
                if(mcqResponseArrayList.size()>responseBatchCount) {
                    crOffset = responseBatchCount;
                }
                else{
                    crOffset = mcqResponseArrayList.size();
                }
                // Uses the first user row; an empty user table throws and the result becomes
                // "error".
                userId = userList.get(0).getId();
                for (int i = 0; i < crOffset; i++) {
                    requestJson.put("uid", userId.toString());
                    requestJson.put("mcqid", String.valueOf(mcqResponseArrayList.get(i).getMcq_id()));
                    requestJson.put("sel_ans",
                            mcqResponseArrayList.get(i).getSelected_answer());
                    requestJson.put("is_corr", mcqResponseArrayList.get(i).getIs_correct());
                    requestJson.put("attempt", String.valueOf(mcqResponseArrayList.get(i).getAttempt_no()));
                    requestJson.put("is_pract", mcqResponseArrayList.get(i).getIs_practice());
                    requestJson.put("vid_dur", String.valueOf(mcqResponseArrayList.get(i).getVideo_duration()));
                    requestJson.put("count_val", String.valueOf(mcqResponseArrayList.get(i).getCountdown_value()));
                    requestJson.put("res1", mcqResponseArrayList.get(i).getReserved_1());
                    requestJson.put("created", mcqResponseArrayList.get(i).getCreated_datetime());
                    params.put("key" + i, requestJson.toString());
                }

                responseString = JSONParser.makeHttpRequest("http://quizserver.example/web/index.php?r=jflipgradmcq/createmcqresponse", params);
                Log.d("**Reponse Local url", "hit");
                responseJson = new JSONObject(responseString);
                // The status value is read only to require that it is present; if it is missing, a
                // JSONException makes the result "error".
                responseJson.getString("status");
                String returnCode = responseJson.getString("ret_code");
                Log.d("uuReponse Local url", returnCode);
                // Only a ret_code that parses to an int above 0 deletes the first crOffset rows;
                // otherwise the rows stay to be sent on a later run.
                if (returnCode != null && Integer.parseInt(returnCode) > 0) {
                    for(int j =0; j< crOffset; j++){
                        deleteResponse(mcqResponseArrayList.get(j).getResponse_id());
                    }
                    return "done";
                } else {
                    return "failure";
                }
            } else {
                return "noInternet";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "error";
        }
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
    }

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
    }

    /**
     * Deletes one stored response by id; a failure is printed and the rest of the deletions still
     * go ahead.
     */
    void deleteResponse(int rid){
        try{
            new McqResponseTableHelper(contextForPreExecute).deleteResponseById(rid);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
