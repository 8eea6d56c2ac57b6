/*
 * Downloads the user's notices and saves them to the local notice table before opening the notice
 * screen. The list is not handed over in memory. onPreExecute creates the user and notice helpers
 * and the dialog builder. doInBackground posts the first user's id, reads the "data" array and
 * inserts every notice not flagged deleted through NoticeTableHelper. It returns "done", "0",
 * "error" or "noInternet", which onPostExecute maps to starting DisplayNoticesActivity or to a
 * dialog.
 */
package com.example.ehiddenbrain_v03.background;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.example.ehiddenbrain_v03.activity.DisplayNoticesActivity;
import com.example.ehiddenbrain_v03.database.JSONParser;
import com.example.ehiddenbrain_v03.database.NoticeTableHelper;
import com.example.ehiddenbrain_v03.database.UserTableHelper;
import com.example.ehiddenbrain_v03.pojo.Notice;
import com.example.ehiddenbrain_v03.receiver.ConnectivityReceiver;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetAllNoticesBackgroundClass extends AsyncTask<String, String, String> {

    ProgressDialog progressDialog;
    AlertDialog.Builder dialogBuilder;
    AlertDialog dialog;

    Context context;
    UserTableHelper userTableHelper;
    NoticeTableHelper noticeTableHelper;

    /**
     * The context is used for the dialogs, both database helpers and startActivity.
     */
    public GetAllNoticesBackgroundClass(Context con) {
        this.context = con;
    }

    /**
     * Rows are inserted one at a time, so a failure partway through leaves the earlier rows in the
     * table. The exception is rethrown and doInBackground's catch turns it into "error".
     */
    private void saveNotices(JSONArray jsonArray) {
        try {
            for (int i = 0; i < jsonArray.length(); i++) {

                // is_deleted is compared as text: "1" skips the notice, and any other value
                // inserts it. If every notice is deleted, the result is still "done" and the
                // screen opens without new rows.
                if (!jsonArray.getJSONObject(i).getString("is_deleted").equalsIgnoreCase("1")) {
                    Notice notice = new Notice();
                    // id arrives as a string, for example "7" gives 7.
                    notice.setId(Integer.parseInt(jsonArray.getJSONObject(i).getString("id")));
                    notice.setName(jsonArray.getJSONObject(i).getString("name"));
                    notice.setDesc(jsonArray.getJSONObject(i).getString("description"));
                    notice.setUrl(jsonArray.getJSONObject(i).getString("url"));
                    // rank is stored as text, without any numeric conversion.
                    notice.setRank(jsonArray.getJSONObject(i).getString("rank"));

                    noticeTableHelper.insertNotice(notice);
                }
            }
        } catch (Exception e) {
            Log.d("sss", "error " + e);
            throw new RuntimeException(e);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = ProgressDialog.show(context, "", "Loading...Please wait...");
        userTableHelper = new UserTableHelper(context);
        // Created here on the UI thread, then used from the worker thread in saveNotices.
        noticeTableHelper = new NoticeTableHelper(context);
        dialogBuilder = new AlertDialog.Builder(context);
    }

    @Override
    protected String doInBackground(String... strings) {
        if (ConnectivityReceiver.isConnected()) {
            try {
                HashMap<String, String> params = new HashMap<>();
                // Expects at least one stored user. The id goes out as "user_id".
                params.put("user_id", +userTableHelper.getAllUsers().get(0).getId() + "");

                String response = JSONParser.makeHttpRequest("https://eduportal.example/web/index.php?r=jflipgradupdater/getallnotices", params);
                Log.d("www res", response);
                JSONObject js = new JSONObject(response);
                // A missing or non-array "data" key throws and returns "error". An empty array
                // returns "0".
                JSONArray jsonArray = js.getJSONArray("data");

                if (jsonArray != null && jsonArray.length() != 0) {
                    saveNotices(jsonArray);
                    return "done";
                }

                return "0";
            } catch (Exception e) {
                Log.d("www", "error " + e);
                return "error";
            }
        } else {
            return "noInternet";
        }
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        progressDialog.dismiss();

        if (result.equalsIgnoreCase("done")) {
            // DisplayNoticesActivity is started with no extras, so it has to read the notices
            // stored above.
            context.startActivity(new Intent(context, DisplayNoticesActivity.class));
        } else if (result.equalsIgnoreCase("noInternet")) {
            dialogBuilder.setTitle("Oops !!!");
            // Shown when offline. It cannot be cancelled, and OK only closes it.
            dialogBuilder.setMessage("Notices are not loaded yet. Please turn on internet to load notices.").setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            dialog = dialogBuilder.create();
            dialog.show();
        } else if (result.equalsIgnoreCase("0")) {
            dialogBuilder.setTitle("Oops !!!");
            // Shown when the server returns an empty list. It also cannot be cancelled.
            dialogBuilder.setMessage("No notice for you.").setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            dialog = dialogBuilder.create();
            dialog.show();
        } else {
            dialogBuilder.setTitle("Oops !!!");
            // The generic message covers request, JSON and insert failures reported as "error".
            dialogBuilder.setMessage("Something went wrong...").setCancelable(true).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            dialog = dialogBuilder.create();
            dialog.show();
        }
    }
}
