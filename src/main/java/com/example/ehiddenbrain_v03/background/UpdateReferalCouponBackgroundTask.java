/*
 * Syncs the coupons of the first stored user from the backend into the local coupon table. The
 * user id from the user table is sent as "user_id", the JSON array in the reply is parsed into
 * CouponCode objects, and each one is updated in place when its coupon_id already exists locally
 * or inserted otherwise. Both table helpers, the user id and both coupon lists are static, so they
 * are shared by every instance and overwritten on each run.
 */
package com.example.ehiddenbrain_v03.background;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.example.ehiddenbrain_v03.database.CouponCodeTableHelper;
import com.example.ehiddenbrain_v03.database.JSONParser;
import com.example.ehiddenbrain_v03.database.UserTableHelper;
import com.example.ehiddenbrain_v03.pojo.CouponCode;
import com.example.ehiddenbrain_v03.pojo.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class UpdateReferalCouponBackgroundTask  extends AsyncTask {
    public Context contextForPreExecute;
    /**
     * Local coupons for the user as read before merging; reassigned on each run from the table
     * helper.
     */
    public static List<CouponCode> couponCodeList = new ArrayList<>();
    public static CouponCodeTableHelper couponCodeTableHelper;
    public static UserTableHelper userTableHelper;
    public static Integer userId;
    /**
     * Coupons parsed from the server reply; the local table is reconciled against this list.
     */
    public static List<CouponCode> updatedCouponCodeList = new ArrayList<>();

    public UpdateReferalCouponBackgroundTask(Context contextForPreExecute) {
        this.contextForPreExecute = contextForPreExecute;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
    //fetch the coupons of the current logged in user and sync them into the local table
    @Override
    protected Object doInBackground(Object[] objects) {
        userTableHelper = new UserTableHelper(contextForPreExecute);
        couponCodeTableHelper = new CouponCodeTableHelper(contextForPreExecute);
        List<User> userList = userTableHelper.getAllUsers();
        // Takes the id of the first row returned, so at least one user must be stored or get(0)
        // throws.
        userId = userList.get(0).getId();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("user_id", String.valueOf(userId));
        // getting JSON string from URL
        JSONParser jsonParser = new JSONParser();
        String json = jsonParser
                .makeHttpRequest(
                        "http://www.backend.example/web/index.php?r=referral/getcouponsbyid",
                        params);

        // Cleared before parsing so coupons from an earlier run are not merged again.
        updatedCouponCodeList = new ArrayList<>();
        try {
            // If parsing fails partway, the coupons added before the bad entry stay in the list
            // and are still merged below.
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                Log.d("%%", "coupons " + jsonArray.getJSONObject(i).toString());
                CouponCode tempCouponCode = new CouponCode();
                tempCouponCode.setCoupon_id(jsonArray.getJSONObject(i).getString("coupon_id"));
                tempCouponCode.setCoupon_code(jsonArray.getJSONObject(i).getString("coupon_code"));
                tempCouponCode.setValidity_of_coupon(jsonArray.getJSONObject(i).getString("validity"));
                tempCouponCode.setIs_used(jsonArray.getJSONObject(i).getString("is_used"));
                tempCouponCode.setU_id(jsonArray.getJSONObject(i).getString("uid"));
                tempCouponCode.setDiscount_rs(jsonArray.getJSONObject(i).getString("discount_rs"));
                tempCouponCode.setReserved_1(jsonArray.getJSONObject(i).getString("reserved_1"));
                updatedCouponCodeList.add(tempCouponCode);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        couponCodeList = couponCodeTableHelper.getCouponCodeList(userId + "");
        // With no local list, every fetched coupon is inserted. The else branch only reads
        // couponCodeList inside the loop over fetched coupons, so a null local list with an empty
        // fetch never reaches size().
        if (couponCodeList == null && updatedCouponCodeList.size() > 0) {
            Log.d("%%", "in do in back adding coupon");
            for (int i = 0; i < updatedCouponCodeList.size(); i++) {
                couponCodeTableHelper.addCouponCode(updatedCouponCodeList.get(i));
            }
        } else {
            for (int i = 0; i < updatedCouponCodeList.size(); i++) {
                boolean isPresent = false;
                // Compares coupon_id strings; if the local list holds the same id twice, the
                // update runs once per match.
                for (int j = 0; j < couponCodeList.size(); j++) {
                    if (updatedCouponCodeList.get(i).getCoupon_id().equals(couponCodeList.get(j).getCoupon_id())) {
                        couponCodeTableHelper.updateCouponCode(couponCodeList.get(j).getCoupon_id(), updatedCouponCodeList.get(i));
                        isPresent = true;
                    }
                }
                // Only coupons whose id matched nothing locally are inserted, so a rerun with the
                // same reply adds no duplicate rows.
                if (isPresent == false) {
                    couponCodeTableHelper.addCouponCode(updatedCouponCodeList.get(i));
                }
            }
        }
        return  null;
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);

    }
}
