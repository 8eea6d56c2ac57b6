package com.example.ehiddenbrain_v03.utility;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

/**
 * One app-wide progress dialog. Showing a new one replaces the current one.
 */
public class LoadingDialog {

    private static ProgressDialog progressDialog;

    public static void showLoadingDialog(Context context, String message) {
        cancelLoading();
        try {
            progressDialog = ProgressDialog.show(context, "", message, true);
        } catch (Exception e) {
            // e.g. the activity is already finishing
            Log.d("LoadingDialog", "show failed " + e);
        }
    }

    /**
     * Safe to call when nothing is showing.
     */
    public static void cancelLoading() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            Log.d("LoadingDialog", "dismiss failed " + e);
        }
        progressDialog = null;
    }
}
