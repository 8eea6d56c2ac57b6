/*
 * Fetches from the server every MCQ that belongs to the given MCQ's data video and reconciles them
 * with the local MCQ table, showing a progress dialog while it runs. onPreExecute shows the dialog
 * and creates the alert builder on the UI thread. doInBackground builds the request from the first
 * stored user and the video id, then hands the reply's "data" array to syncMcqs, which inserts,
 * updates or deletes rows and uses downloadImage and deleteImageFile for the image columns. The
 * status string it returns ("done", "noInternet" or "error") drives onPostExecute, which either
 * moves the quiz on through PracticeQuizActivity's static state or shows an alert whose button
 * starts a fresh task for the same MCQ. Image columns hold the cached file's path encoded as
 * bytes, not the image data.
 */
package com.example.ehiddenbrain_v03.background;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.example.ehiddenbrain_v03.activity.PracticeQuizActivity;
import com.example.ehiddenbrain_v03.database.JSONParser;
import com.example.ehiddenbrain_v03.database.McqTableHelper;
import com.example.ehiddenbrain_v03.database.UserTableHelper;
import com.example.ehiddenbrain_v03.pojo.Mcq;
import com.example.ehiddenbrain_v03.receiver.ConnectivityReceiver;
import com.example.ehiddenbrain_v03.utility.StorageSelector;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpdateMcqByIdBackgroundTask extends AsyncTask<Integer, String, String> {

    AlertDialog.Builder alertBuilder;
    public Context contextForPreExecute;
    AlertDialog alertDialog;
    ProgressDialog progressDialog;
    /**
     * Raw server reply; the initial text is replaced before any parsing, so it is never parsed
     * itself.
     */
    String responseString = "unknownStringEhb";
    JSONObject responseJson;
    /**
     * Sent as the request's parameters; all four entries are filled in doInBackground before the
     * request is made.
     */
    HashMap<String, String> requestParams = new HashMap<>();
    /**
     * Assigned in doInBackground rather than in the constructor, so syncMcqs can only be called
     * after doInBackground has set it.
     */
    McqTableHelper mcqTableHelper;

    /**
     * Only its data video id goes into the request; the same object is handed to any retry task so
     * the retry fetches the same video's MCQs.
     */
    Mcq mcq;

    public UpdateMcqByIdBackgroundTask(Context context, Mcq mcq) {
        contextForPreExecute = context;
        this.mcq = mcq;

        Log.d("fff", "in constru");

    }

    /**
     * For each element, looks up the local row by mcq_id and chooses by is_active: no row and 1
     * inserts, no row and anything else is skipped, a row and 1 overwrites all fields and images,
     * a row and 0 deletes it, and a row with any other value is left untouched. A null array does
     * nothing.
     */
    void syncMcqs(JSONArray jsonArray) {
        if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
            // The try sits inside the loop, so a missing key or a non-numeric field abandons only
            // the current element; the others are still processed.
            try {

                    // Ids and flags arrive as JSON strings, so they are parsed here; a value like
                    // "12a" throws NumberFormatException, which is caught below.
                    Integer serverMcqId = Integer.parseInt(jsonArray.getJSONObject(i).getString("mcq_id"));

                    Integer serverIsActive = Integer.parseInt(jsonArray.getJSONObject(i).getString("is_active"));

                    Mcq existingMcq = mcqTableHelper.getBothMcqsByMcqId(serverMcqId);

                    if (existingMcq == null) {
                        // insert
                        if (serverIsActive == 1) {
                            Mcq insertMcq = new Mcq();
                            insertMcq.setMcq_id(Integer.parseInt(jsonArray.getJSONObject(i).getString("mcq_id")));
                            insertMcq.setData_video_id(Integer.parseInt(jsonArray.getJSONObject(i).getString("data_video_id")));
                            insertMcq.setQuestion(jsonArray.getJSONObject(i).getString("question"));
                            insertMcq.setNumber_of_choice(Integer.parseInt(jsonArray.getJSONObject(i).getString("no_of_choice")));
                            insertMcq.setQuestion_type(jsonArray.getJSONObject(i).getString("question_type"));
                            insertMcq.setLevel(jsonArray.getJSONObject(i).getString("level"));
                            insertMcq.setChoice_a(jsonArray.getJSONObject(i).getString("choice_a"));
                            insertMcq.setChoice_b(jsonArray.getJSONObject(i).getString("choice_b"));
                            insertMcq.setChoice_c(jsonArray.getJSONObject(i).getString("choice_c"));
                            insertMcq.setChoice_d(jsonArray.getJSONObject(i).getString("choice_d"));
                            // downloadImage returns the cached file's path as bytes, or null when
                            // the URL is empty, "null" or the download fails, so any image column
                            // may end up null.
                            insertMcq.setQuestion_img(downloadImage(jsonArray.getJSONObject(i).getString("question_img")));
                            insertMcq.setChoice_a_img(downloadImage(jsonArray.getJSONObject(i).getString("choice_a_img")));
                            insertMcq.setChoice_b_img(downloadImage(jsonArray.getJSONObject(i).getString("choice_b_img")));
                            insertMcq.setChoice_c_img(downloadImage(jsonArray.getJSONObject(i).getString("choice_c_img")));
                            insertMcq.setChoice_d_img(downloadImage(jsonArray.getJSONObject(i).getString("choice_d_img")));
                            insertMcq.setAnswer_img(downloadImage(jsonArray.getJSONObject(i).getString("explanation_img")));
                            insertMcq.setAnswer_explanation(jsonArray.getJSONObject(i).getString("explanation"));
                            insertMcq.setAnswer(jsonArray.getJSONObject(i).getString("answer"));
                            insertMcq.setIs_active(Integer.parseInt(jsonArray.getJSONObject(i).getString("is_active")));
                            insertMcq.setReserved_1(jsonArray.getJSONObject(i).getString("reserved_1"));
                            insertMcq.setReserved_2(jsonArray.getJSONObject(i).getString("reserved_2"));
                            insertMcq.setCreated_datetime(jsonArray.getJSONObject(i).getString("created_datetime"));
                            insertMcq.setUpdated_datetime(jsonArray.getJSONObject(i).getString("updated_datetime"));
                            insertMcq.setCreated_by(jsonArray.getJSONObject(i).getString("created_by"));
                            insertMcq.setUpdated_by(jsonArray.getJSONObject(i).getString("updated_by"));

                            mcqTableHelper.insertMcq(insertMcq);
                        }
                    } else {
                        // update
                        if (serverIsActive == 1) {
                            // mcq_id is not set again because it is the key the row was found by.
                            existingMcq.setData_video_id(Integer.parseInt(jsonArray.getJSONObject(i).getString("data_video_id")));
                            existingMcq.setQuestion(jsonArray.getJSONObject(i).getString("question"));
                            existingMcq.setNumber_of_choice(Integer.parseInt(jsonArray.getJSONObject(i).getString("no_of_choice")));
                            existingMcq.setQuestion_type(jsonArray.getJSONObject(i).getString("question_type"));
                            existingMcq.setLevel(jsonArray.getJSONObject(i).getString("level"));
                            existingMcq.setChoice_a(jsonArray.getJSONObject(i).getString("choice_a"));
                            existingMcq.setChoice_b(jsonArray.getJSONObject(i).getString("choice_b"));
                            existingMcq.setChoice_c(jsonArray.getJSONObject(i).getString("choice_c"));
                            existingMcq.setChoice_d(jsonArray.getJSONObject(i).getString("choice_d"));

                            // first delete existing images before downloading changes
                            deleteImageFile(existingMcq.getQuestion_img());
                            deleteImageFile(existingMcq.getChoice_a_img());
                            deleteImageFile(existingMcq.getChoice_b_img());
                            deleteImageFile(existingMcq.getChoice_c_img());
                            deleteImageFile(existingMcq.getChoice_d_img());
                            deleteImageFile(existingMcq.getAnswer_img());

                            // Old files are removed first because a new URL may give a different
                            // file name; when the name is the same, the download simply writes
                            // over the file. deleteImageFile ignores null paths.
                            existingMcq.setQuestion_img(downloadImage(jsonArray.getJSONObject(i).getString("question_img")));
                            existingMcq.setChoice_a_img(downloadImage(jsonArray.getJSONObject(i).getString("choice_a_img")));
                            existingMcq.setChoice_b_img(downloadImage(jsonArray.getJSONObject(i).getString("choice_b_img")));
                            existingMcq.setChoice_c_img(downloadImage(jsonArray.getJSONObject(i).getString("choice_c_img")));
                            existingMcq.setChoice_d_img(downloadImage(jsonArray.getJSONObject(i).getString("choice_d_img")));
                            existingMcq.setAnswer_img(downloadImage(jsonArray.getJSONObject(i).getString("explanation_img")));
                            existingMcq.setAnswer_explanation(jsonArray.getJSONObject(i).getString("explanation"));
                            existingMcq.setAnswer(jsonArray.getJSONObject(i).getString("answer"));
                            existingMcq.setIs_active(Integer.parseInt(jsonArray.getJSONObject(i).getString("is_active")));
                            existingMcq.setReserved_1(jsonArray.getJSONObject(i).getString("reserved_1"));
                            existingMcq.setReserved_2(jsonArray.getJSONObject(i).getString("reserved_2"));
                            existingMcq.setCreated_datetime(jsonArray.getJSONObject(i).getString("created_datetime"));
                            existingMcq.setUpdated_datetime(jsonArray.getJSONObject(i).getString("updated_datetime"));
                            existingMcq.setCreated_by(jsonArray.getJSONObject(i).getString("created_by"));
                            existingMcq.setUpdated_by(jsonArray.getJSONObject(i).getString("updated_by"));

                            mcqTableHelper.updateMcq(existingMcq);
                        } else if (serverIsActive == 0) {
                            // An MCQ marked inactive on the server is removed locally instead of
                            // being updated.
                            mcqTableHelper.deleteMcq(existingMcq);
                        }
                    }
            } catch (Exception e) {
                e.printStackTrace();
            }
                }
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Shown here because onPreExecute runs on the UI thread; onPostExecute dismisses it
        // whatever the outcome.
        progressDialog = ProgressDialog.show(contextForPreExecute, "", "Updating Mcq...");
        // Created on the UI thread now so onPostExecute can fill in and show the alert without
        // building anything else.
        alertBuilder = new AlertDialog.Builder(contextForPreExecute);

        Log.d("fff", "in pre mcq");
    }

    @Override
    protected String doInBackground(Integer... params) {
        Log.d("fff", "in do ");
        // Created on the background thread because syncMcqs uses it for every lookup and write.
        mcqTableHelper = new McqTableHelper(contextForPreExecute);
        try {
            // When offline, no request is made and "noInternet" is returned.
            if (ConnectivityReceiver.isConnected()) {

                UserTableHelper userTableHelper = new UserTableHelper(contextForPreExecute);

                // Uses the first user row; an empty user table throws IndexOutOfBoundsException,
                // which ends as "error".
                requestParams.put("uid", "" + (userTableHelper.getAllUsers().get(0).getId()));
                requestParams.put("is_attempt_empty", "no");
                requestParams.put("is_config_empty", "no");
                requestParams.put("data_video_id", "" + mcq.getData_video_id());

                // A blocking call on the background thread. The reply must be a JSON object with a
                // "data" array, or a JSONException makes the result "error".
                responseString = JSONParser.makeHttpRequest("https://quizserver.example/web/index.php?r=jflipgradmcq/getmcqbyvideoid", requestParams);

                responseJson = new JSONObject(responseString);
                Log.d("fff :jsonObject", responseJson.toString());
                JSONArray dataArray = responseJson.getJSONArray("data");

                // An empty array still returns "done" and leaves the local table as it is.
                if (dataArray.length() != 0) {
                    syncMcqs(dataArray);

                }
                // Returns "done" even if some elements failed, because syncMcqs catches those
                // failures itself.
                return "done";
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

        Log.d("fff", "in post mcq" + s);

        // Dismissed before any alert is built, so the alert never sits on top of the spinner.
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
        Log.d("Rmcq", "Rmcq:On Post");
        // On success, clears the static alert flag and calls the static countdown's onFinish
        // directly instead of waiting for the countdown to run out.
        if (s.equalsIgnoreCase("done")) {
            PracticeQuizActivity.isAlertOnScreen = false;
            PracticeQuizActivity.mcqCountDown.onFinish();
        } else if (s.equalsIgnoreCase("error")) {
            progressDialog.dismiss();

            alertBuilder.setTitle("Failure!!!");

            // Not cancelable, so the alert closes only through Retry. Retry builds a new task with
            // the same context and MCQ, because an AsyncTask instance can be executed only once.
            alertBuilder.setMessage("MCQ Fetch Error..Please try again...").setCancelable(false)
                    .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                            UpdateMcqByIdBackgroundTask backgroundMcqTask = new UpdateMcqByIdBackgroundTask(contextForPreExecute, mcq);
                            backgroundMcqTask.execute();
                        }
                    });
            alertDialog = alertBuilder.create();
            alertDialog.show();
        } else if (s.equalsIgnoreCase("noInternet")) {
            progressDialog.dismiss();

            alertBuilder.setTitle("Failure!!!");

            // Although the button is labelled OK, pressing it runs a new task for the same MCQ,
            // exactly as Retry does.
            alertBuilder.setMessage("No Internet...Please try again...").setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                            UpdateMcqByIdBackgroundTask backgroundMcqTask = new UpdateMcqByIdBackgroundTask(contextForPreExecute, mcq);
                            backgroundMcqTask.execute();
                        }
                    });
            alertDialog = alertBuilder.create();
            alertDialog.show();
        } else if (s.equalsIgnoreCase("failure")) {
            progressDialog.dismiss();

            alertBuilder.setTitle("Failure!!!");

            alertBuilder.setMessage("No Internet...Please try again...").setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                            UpdateMcqByIdBackgroundTask backgroundMcqTask = new UpdateMcqByIdBackgroundTask(contextForPreExecute, mcq);
                            backgroundMcqTask.execute();
                        }
                    });
            alertDialog = alertBuilder.create();
            alertDialog.show();
        }
    }

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);

    }

    /**
     * Turns the stored bytes back into a path with the platform default charset, the same charset
     * path.getBytes() used when the path was stored. Null bytes or a missing file are ignored, and
     * the result of delete is not checked.
     */
    private void deleteImageFile(byte[] path) {
        if (path == null) {
            return;
        }
        String filePath = new String(path);
        File imageFile = new File(filePath);
        if (imageFile.exists()) {
            imageFile.delete();
        }
    }

    /**
     * Returns null for a null URL, an empty one or the literal text "null" (in any case).
     * Otherwise it joins the relative URL to the server base, downloads the image and caches it.
     */
    private byte[] downloadImage(String imgurl) {
        if (imgurl != null && !imgurl.equalsIgnoreCase("") && !imgurl.equalsIgnoreCase("null")) {
            String downloadUrl = "https://www.quizserver.example/web/" + imgurl;
            try {
                URL url = new URL(downloadUrl);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = false;
                // Decodes at a quarter of the width and height, so an 800x600 image becomes
                // 200x150, or one sixteenth of the pixels, which keeps memory use down.
                options.inSampleSize = 4;
                // decodeStream returns null for data it cannot decode; compress then throws
                // NullPointerException, and the outer catch turns that into a null result.
                Bitmap bitmap = BitmapFactory.decodeStream(input, null, options);

                input.close();

                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // Re-encoded as PNG whatever the source format; PNG is lossless, so the quality
                // value of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                byte[] downloadedBytes = stream.toByteArray();

                // file name from the url, without extension
                Log.d("fff", "filename1 " + imgurl);
                String[] arr1 = imgurl.split("/");
                Log.d("fff", "filename2 " + arr1[arr1.length - 1]);
                // Takes the last path segment and keeps the text before its first dot:
                // "uploads/q/img12.jpg" gives "img12.jpg" and then "img12". The stored name
                // therefore depends only on that part of the URL.
                String[] arr = arr1[arr1.length - 1].split("\\.");
                Log.d("fff", "filename " + arr[0]);
                String filename = arr[0];

                // cache the image in the storage directory; the stored path is returned as bytes
                String path = StorageSelector.getStoragePath() + File.separator + filename + ".ehb";
                File imageFile = new File(path);
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(imageFile);
                    fos.write(downloadedBytes);
                    Log.d("fff", "no error");
                } catch (Exception e) {
                    System.out.println("fff not found" + e);
                    // A failed write returns null, and the finally block still closes the stream.
                    return null;
                } finally {
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (Exception closeException) {
                            Log.d("fff", "close error " + closeException);
                        }
                    }
                }

                // Returns the file path as bytes, not the image itself; callers store it in the
                // image columns, and deleteImageFile decodes it again.
                return path.getBytes();
            } catch (Exception e) {
                Log.d("fff", "error " + e);
                Log.d("fff", "imgurl " + imgurl);
                return null;
            }
        } else {
            Log.d("fff", "imgurl " + imgurl);
            return null;
        }
    }

}
