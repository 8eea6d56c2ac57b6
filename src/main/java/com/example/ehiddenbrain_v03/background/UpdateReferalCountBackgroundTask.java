/*
 * Fetches the referral count, isCA flag and referral code for the first stored user and saves them
 * in the local referral table. doInBackground sends the user id and builds updatedReferalCount
 * from the reply, or from the defaults "0", "0", "" when the reply cannot be parsed. It inserts
 * when there is no local row and updates only when parsing succeeded, then reads the row back.
 * Results are left in public static fields, and the method returns null.
 */
package com.example.ehiddenbrain_v03.background;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.example.ehiddenbrain_v03.database.JSONParser;
import com.example.ehiddenbrain_v03.database.ReferalCountTableHelper;
import com.example.ehiddenbrain_v03.database.UserTableHelper;
import com.example.ehiddenbrain_v03.pojo.ReferalCount;
import com.example.ehiddenbrain_v03.pojo.User;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateReferalCountBackgroundTask extends AsyncTask {
    public Context contextForPreExecute;
    public static UserTableHelper userTableHelper;
    public static Integer userId;
    public static ReferalCountTableHelper referalCountTableHelper;
    public static ReferalCount referalCount;
    public static ReferalCount updatedReferalCount;

    public UpdateReferalCountBackgroundTask(Context context) {
        contextForPreExecute = context;
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        userTableHelper = new UserTableHelper(contextForPreExecute);
        referalCountTableHelper = new ReferalCountTableHelper(contextForPreExecute);

        List<User> userList = userTableHelper.getAllUsers();
        // Uses the first user row; with no users this throws and is not caught here.
        userId = userList.get(0).getId();
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", String.valueOf(userId));

        JSONParser jsonParser = new JSONParser();
        String responseString = jsonParser.makeHttpRequest("http://www.quizserver.example/web/index.php?r=referral/getreferralcountbyid", params);
        // Stays false when the reply is not valid JSON or lacks a key, so the zero defaults never
        // overwrite an existing row; when no row exists, the defaults are inserted instead.
        boolean parsed = false;
        try {
            JSONObject jsonObject = new JSONObject(responseString);
            Log.d("%%", jsonObject.toString());
            updatedReferalCount = new ReferalCount(userId+"",jsonObject.getString("count"),jsonObject.getString("isCA"), jsonObject.getString("referal_code"));
            parsed = true;
        }catch (JSONException e){
            e.printStackTrace();
            updatedReferalCount = new ReferalCount(userId+"","0","0", "");
        }

        referalCount = referalCountTableHelper.getReferalCount(userId+"");
        if(referalCount==null){
            Log.d("%%", "adding referal with "+updatedReferalCount.getUser_id()+"  " +updatedReferalCount.getReferal_code());
            referalCountTableHelper.addReferalCount(updatedReferalCount);
        }
        else if (parsed) {
            Log.d("%%", "existing rc "+referalCount.getUser_id()+"  " +referalCount.getReferal_code());
            Log.d("%%", "updating rc "+updatedReferalCount.getUser_id()+"  " +updatedReferalCount.getReferal_code());
            // The count string is parsed to an int; a non-numeric "count" throws
            // NumberFormatException, which is not caught in this method.
            referalCountTableHelper.updateReferalCount(updatedReferalCount.getUser_id()+"",
                    Integer.parseInt(updatedReferalCount.getReferal_count()), updatedReferalCount.getIs_ca(), updatedReferalCount.getReferal_code());
        }

        // Read back after the write so that the static referalCount matches what is actually
        // stored.
        referalCount = referalCountTableHelper.getReferalCount(userId+"");
        Log.d("%%", "after updating "+referalCount.getReferal_code());
        return null;
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
