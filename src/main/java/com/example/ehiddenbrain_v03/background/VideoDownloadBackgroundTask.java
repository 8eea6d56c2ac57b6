/*
 * Downloads one file from a URL to a fixed path on external storage while updating two progress
 * bars. The list constructor supplies the bars, and onPreExecute makes them visible.
 * doInBackground streams the body to disk and publishes a percentage string, which
 * onProgressUpdate parses into the first bar. onPostExecute hides both bars. Only the first bar
 * receives progress values.
 */
package com.example.ehiddenbrain_v03.background;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.example.ehiddenbrain_v03.activity.DisplayChaptersActivity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

public class VideoDownloadBackgroundTask extends AsyncTask<String, String, String> {
    private ProgressDialog progressDialog;
    /**
     * The id that makes showProgress build the download dialog.
     */
    public static final int progress_bar_type = 0;

    ProgressBar progressBar, secondProgressBar;

    public VideoDownloadBackgroundTask() {
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressBar.setVisibility(View.VISIBLE);
        secondProgressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(1);
    }

    /**
     * For id 0, builds a cancellable horizontal dialog with a range of 0 to 100; for any other id,
     * returns null. The dialog is not shown here.
     */
    protected Dialog showProgress(int id) {
        switch (id) {
            case 0:
                progressDialog = new ProgressDialog(DisplayChaptersActivity.chapterContext);
                progressDialog.setMessage("Downloading file. Please wait...");
                progressDialog.setIndeterminate(false);
                progressDialog.setMax(100);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setCancelable(true);
                return  progressDialog;
            default:
                return null;
        }
    }

    /**
     * The list needs at least two bars: element 0 receives percentages, element 1 is only shown
     * and hidden.
     */
    public VideoDownloadBackgroundTask(List<ProgressBar> listOfProgressBars) {
        progressBar = listOfProgressBars.get(0);
        secondProgressBar = listOfProgressBars.get(1);
    }

    /**
     * Downloading file in background thread
     */
    @Override
    protected String doInBackground(String... f_url) {
        int count;
        InputStream input = null;
        OutputStream output = null;
        try {
            URL url = new URL(f_url[0]);
            URLConnection connection = url.openConnection();
            // Requesting identity encoding keeps the body uncompressed, so the bytes read match
            // the reported content length and the percentage works out.
            connection.setRequestProperty("Accept-Encoding", "identity");
            connection.connect();
            // getting file length
            int lengthOfFile = connection.getContentLength();
            // getContentLength is -1 when the server sends no length; in that case no progress is
            // published.
            Log.d("CLength-", String.valueOf(lengthOfFile));

            // input stream to read file - with 8k buffer
            input = new BufferedInputStream(connection.getInputStream(), 8192);

            // Output stream to write file
            output = new FileOutputStream(Environment.getExternalStorageDirectory()
                    + File.separator + "Video/10_6.mp4");

            // Every download writes to the same "Video/10_6.mp4" file, replacing the previous one;
            // the directory must already exist, otherwise the open throws and the catch logs it.
            byte data[] = new byte[1024];

            long total = 0;

            while ((count = input.read(data)) != -1) {
                total += count;
                // publishing the progress....
                // After this onProgressUpdate will be called
                if (lengthOfFile > 0) {
                    // total is a long, so total*100 does not overflow for large files; for
                    // example, 5,242,880 of 10,485,760 bytes gives "50".
                    publishProgress(""+(int)((total*100)/lengthOfFile));
                }

                // writing data to file
                output.write(data, 0, count);
            }

            // flushing output
            output.flush();

        } catch (Exception e) {
            // Any failure is only logged; the task still completes and onPostExecute hides the
            // bars.
            Log.e("Error: ", "" + e.getMessage());
        } finally {
            // closing streams
            try {
                // Each close has its own try, so a failure while closing output still lets input
                // close.
                if (output != null) output.close();
            } catch (IOException ignored) {
            }
            try {
                if (input != null) input.close();
            } catch (IOException ignored) {
            }
        }

        // onPostExecute does not use this value.
        return null;
    }

    /**
     * After completing background task
     * Hide the progress bars
     **/
    @Override
    protected void onPostExecute(String file_url) {
        progressBar.setVisibility(View.GONE);
        secondProgressBar.setVisibility(View.GONE);
    }

    @Override
    protected void onProgressUpdate(String... text) {
        // The value arrives as the decimal string built in doInBackground.
        progressBar.setProgress(Integer.parseInt(text[0]));
    }
}
