/*
 * Downloads a PDF from a fixed base URL plus the given relative path into the StorageSelector
 * directory, then opens PdfViewActivity. onPreExecute shows a progress dialog. doInBackground
 * streams the response into a file named from the last path segment with an .ehb extension and
 * returns "done", "error" or "noInternet". onPostExecute dismisses the dialog and either starts
 * the viewer or shows an alert. Cancelling removes the partly written file.
 */
package com.example.ehiddenbrain_v03.background;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.example.ehiddenbrain_v03.activity.PdfViewActivity;
import com.example.ehiddenbrain_v03.database.ConfigTableHelper;
import com.example.ehiddenbrain_v03.receiver.ConnectivityReceiver;
import com.example.ehiddenbrain_v03.utility.StorageSelector;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadPdfBackgroundTask extends AsyncTask<String, String, String> {

    ProgressDialog progressDialog;
    AlertDialog alertDialog;
    AlertDialog.Builder alertBuilder;
    String baseUrl;
    String pdfPath;
    String filePath;
    Context context;


    public DownloadPdfBackgroundTask(Context context, String pdfPath) {
        baseUrl = "https://www.learning-portal.example/web/";
        this.context = context;
        this.pdfPath = pdfPath;


    }

    /**
     * This removes whatever partial file exists at filePath, so a cancelled download leaves no
     * truncated file behind.
     */
    @Override
    protected void onCancelled() {
        super.onCancelled();
        File file = new File(filePath);
        if (file.exists())
            file.delete();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        progressDialog = ProgressDialog.show(context, "", "Downloading...Please wait...");
        ConfigTableHelper configTableHelper = new ConfigTableHelper(context);
        alertBuilder = new AlertDialog.Builder(context);

    }

    @Override
    protected String doInBackground(String... strings) {
        // When offline, the task returns "noInternet" without opening a connection.
        if (ConnectivityReceiver.isConnected()) {
            try {
                URL url = null;
                url = new URL(baseUrl + pdfPath);


                URLConnection conn = url.openConnection();
                conn.connect();

                // input stream to read url
                InputStream is = new BufferedInputStream(conn.getInputStream(), 8192);
                try {

                String[] splitPdfPath = pdfPath.split("/");
                // The name is the last path segment cut at its first dot. For example,
                // "docs/unit1/notes.v2.pdf" gives "notes" and is saved as notes.ehb, so two PDFs
                // with the same stem overwrite each other.
                String pdfName = splitPdfPath[splitPdfPath.length - 1].split("\\.")[0];

                filePath = StorageSelector.getStoragePath() + File.separator + pdfName + ".ehb";
                Log.d("www", "path " + filePath);


                //checking if the download path exist
                File storagePath = new File(StorageSelector.getStoragePath());

                // mkdir creates only the last directory level, so the parent directories must
                // already exist.
                if (!storagePath.exists()) {
                    storagePath.mkdir();
                    Log.d("www", "path created");
                }

                // output stream to write file
                OutputStream os = new FileOutputStream(filePath);
                // The nested finally blocks close the output stream and then the input stream even
                // when a read or write throws. The exception still reaches the outer catch and
                // yields "error".
                try {

                byte data[] = new byte[1024];
                int count;

                // Data is copied in 1024-byte chunks until read returns -1. Only count bytes are
                // written each time, so a short last read adds no stale bytes.
                while ((count = is.read(data)) != -1) {
                    os.write(data, 0, count);


                }
                } finally {
                    os.close();
                }

                return "done";
                } finally {
                    is.close();
                }

            } catch (Exception e) {
                Log.d("www", "error " + e);
                e.printStackTrace();
                return "error";
            }


        } else {
            return "noInternet";
        }
    }

    @Override
    protected void onPostExecute(String status) {


        super.onPostExecute(status);
        // The dialog is dismissed before branching, so every outcome clears it.
        progressDialog.dismiss();
        if (status.equalsIgnoreCase("done")) {

            Intent intent = new Intent(context, PdfViewActivity.class);

            context.startActivity(intent);


        } else if (status.equalsIgnoreCase("noInternet")) {
            alertBuilder.setTitle("Oops !!!");
            alertBuilder.setMessage("Kindly check your Internet connection.").setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
            alertDialog = alertBuilder.create();
            alertDialog.show();

        } else {
            alertBuilder.setTitle("Oops !!!");
            alertBuilder.setMessage("Something went wrong...").setCancelable(true)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
            alertDialog = alertBuilder.create();
            alertDialog.show();

        }


    }

}
