/*
 * Shows a PDF one page at a time. onCreate picks a source by the static
 * PreHomeScreenActivity.pdfType, copies the bytes to a working PDF in app storage for types 1 to
 * 5, opens that file with PdfRenderer and draws page 0. The back and forward buttons keep
 * currentPage between 0 and pageCount-1, and each step calls renderPage, which draws the page into
 * a bitmap inside a ZoomableImageView. The working files are deleted on back press, and one of
 * them on destroy. If opening fails, the source and the working copy are deleted, a toast is shown
 * and the activity finishes.
 */
package com.example.ehiddenbrain_v03.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.pdf.PdfRenderer;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.Toolbar;

import androidx.annotation.RequiresApi;

import com.example.ehiddenbrain_v03.R;
import com.example.ehiddenbrain_v03.adapter.ChaptersAdapter;
import com.example.ehiddenbrain_v03.adapter.NoticeAdapter;
import com.example.ehiddenbrain_v03.database.ConfigTableHelper;
import com.example.ehiddenbrain_v03.database.VideoWatchtimeTableHelper;
import com.example.ehiddenbrain_v03.pojo.Topic;
import com.example.ehiddenbrain_v03.pojo.VideoWatchTime;
import com.example.ehiddenbrain_v03.utility.StorageSelector;
import com.example.ehiddenbrain_v03.utility.ZoomableImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * This activity view the PDF files.
 */

public class PdfViewActivity extends Activity {


    /**
     * Set by the caller before launch. It is read only for the toolbar title when pdfType is 0, so
     * it must be non-null in that case.
     */
    public static Topic topic;
    private LinearLayout contentLayout;

    /**
     * Kept as doubles. renderPage casts the index to int to open the page, and the text views cast
     * to long so "3" is shown instead of "3.0".
     */
    private double currentPage = 0;
    private double pageCount = 0;

    /**
     * Opened once in onCreate and closed in onDestroy. renderPage depends on it, so pages can only
     * be drawn after a successful open.
     */
    PdfRenderer pdfRenderer;
    ZoomableImageView pageImageView;

    Button backButton, forwardButton;
    private TextView totalPagesView, pageNumberView;

    /**
     * Path of the source file. It is kept so the failure branch in onCreate can delete it.
     */
    String currentFilePath;

    /**
     * Converts a dp value to pixels with the display density. renderPage uses it to size the
     * bitmap from the page size in points; for example, a 612-point-wide page at density 3.0 gives
     * a 1836-pixel-wide bitmap.
     */
    public float getDip(int in) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, in, getResources().getDisplayMetrics());
    }

    @Override
    public void onBackPressed() {
        // Both working copies are removed because either one may exist, depending on pdfType.
        // onDestroy removes only the first, so a.pdf is cleared only when the user leaves through
        // back.
        File a = new File(getFilesDir().getAbsolutePath()+"newMpeg4Dec.pdf");
        if (a.exists()){
            a.delete();
        }
        File a2 = new File(getFilesDir().getAbsolutePath()+"a.pdf");
        if (a2.exists()){
            a2.delete();
        }
        super.onBackPressed();
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_view);

        // FLAG_SECURE keeps screenshots and screen recording from capturing the pages.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,WindowManager.LayoutParams.FLAG_SECURE);

        contentLayout = findViewById(R.id.linear1);
        backButton = findViewById(R.id.back);
        forwardButton = findViewById(R.id.forward);
        totalPagesView = findViewById(R.id.t1);
        pageNumberView = findViewById(R.id.pageNumber);

        Toolbar toolbar = findViewById(R.id.toolbar41);
        Button back4 = findViewById(R.id.back4);

        back4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops at index 0, so the first page cannot go below zero.
                if (currentPage > 0) {
                    currentPage--;
                    renderPage(currentPage);
                }
            }
        });

        forwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The last valid index is pageCount-1. With 5 pages, forward stops at index 4;
                // with 0 pages nothing is ever rendered.
                if (currentPage < pageCount-1) {
                    currentPage++;
                    renderPage(currentPage);
                }
            }
        });

        // Built in code and added to the layout once. Each renderPage call only swaps its bitmap.
        pageImageView = new ZoomableImageView(this);
        contentLayout.addView(pageImageView);

        ConfigTableHelper configHelper = new ConfigTableHelper(this);
        File file = null;

        // Type 0 opens a working file that this method never writes. It also stores a watch-time
        // row with duration 100, using the unit, topic and vid held in ChaptersAdapter's static
        // fields.
        if (PreHomeScreenActivity.pdfType == 0){
            VideoWatchtimeTableHelper watchtimeTableHelper = new VideoWatchtimeTableHelper(this);
            VideoWatchTime videoWatchTime = new VideoWatchTime();
            videoWatchTime.setUnit_id(ChaptersAdapter.unitid);
            videoWatchTime.setTopic_id(ChaptersAdapter.topicid);
            videoWatchTime.setVid(ChaptersAdapter.vid);
            videoWatchTime.setVideo_duration(100);
            watchtimeTableHelper.insertvideoWatchTime(videoWatchTime);


            toolbar.setTitle(topic.getTopic_name());

            // For type 0 the failure branch deletes whatever the relative name "a" resolves to.
            currentFilePath = "a";
            file = new File(getFilesDir().getAbsolutePath()+"newMpeg4Dec.pdf");
        }
        else{

            // Types 1 to 5 follow one pattern. Take the last path segment of a URL, cut it at its
            // first dot and add ".ehb", look for that name under the storage path, then copy its
            // bytes to the working a.pdf. For example, ".../plan.v2.pdf" becomes "plan.ehb".
            if (PreHomeScreenActivity.pdfType == 1){
                toolbar.setTitle("Annual Plan");

                // If no config row exists for this key, the call chain throws here, outside the
                // try blocks.
                String url = configHelper.getConfigurationByKey("annual_plan_url").getConfig_value();
                String arr[] = url.split("/");
                String fileName = arr[arr.length-1];
                String[] words = fileName.split("\\.");
                fileName = words[0] + ".ehb";

                currentFilePath = StorageSelector.getStoragePath()+ File.separator + fileName;

                File file1 = new File(currentFilePath);

                byte[] mydata;
                // If the source cannot be opened, the exception is swallowed and file stays null.
                // The open below then ends in the catch branch, which checks file for null.
                try {
                    FileInputStream fis = new FileInputStream(file1);
                    // The buffer is sized to the whole source file, so the file must fit in an
                    // int-sized array.
                    mydata = new byte[(int) file1.length()];
                    fis.read(mydata);


                    // All five types write to the same working name, so the copy is overwritten on
                    // each visit.
                    file = new File(getFilesDir().getAbsolutePath()+"a.pdf");
                    try {
                        OutputStream out = new FileOutputStream(file);
                        out.write(mydata);
                        out.close();
                    } catch (Exception e) {
                    }
                } catch (Exception e) {
                }
            }

            else if (PreHomeScreenActivity.pdfType == 2){
                toolbar.setTitle("Holidays");

                String url = configHelper.getConfigurationByKey("holidays_url").getConfig_value();
                String arr[] = url.split("/");
                String fileName = arr[arr.length-1];
                String[] words = fileName.split("\\.");
                fileName = words[0] + ".ehb";

                currentFilePath = StorageSelector.getStoragePath()+ File.separator + fileName;

                File file1 = new File(currentFilePath);

                byte[] mydata;
                try {
                    FileInputStream fis = new FileInputStream(file1);
                    mydata = new byte[(int) file1.length()];
                    fis.read(mydata);

                    file = new File(getFilesDir().getAbsolutePath()+"a.pdf");
                    try {
                        OutputStream out = new FileOutputStream(file);
                        out.write(mydata);
                        out.close();
                    } catch (Exception e) {
                    }
                } catch (Exception e) {
                }
            }

            else if (PreHomeScreenActivity.pdfType == 3){
                toolbar.setTitle("Exam Schedule");

                String url = configHelper.getConfigurationByKey("exam_schedule_url").getConfig_value();
                String arr[] = url.split("/");
                String fileName = arr[arr.length-1];
                String[] words = fileName.split("\\.");
                fileName = words[0] + ".ehb";

                currentFilePath = StorageSelector.getStoragePath()+ File.separator + fileName;

                File file1 = new File(currentFilePath);

                byte[] mydata;
                try {
                    FileInputStream fis = new FileInputStream(file1);
                    mydata = new byte[(int) file1.length()];
                    fis.read(mydata);

                    file = new File(getFilesDir().getAbsolutePath()+"a.pdf");
                    try {
                        OutputStream out = new FileOutputStream(file);
                        out.write(mydata);
                        out.close();
                    } catch (Exception e) {
                    }
                } catch (Exception e) {
                }
            }

            else if (PreHomeScreenActivity.pdfType == 4){
                toolbar.setTitle("Teachers Information");

                String url = configHelper.getConfigurationByKey("teachers_url").getConfig_value();
                String arr[] = url.split("/");
                String fileName = arr[arr.length-1];
                String[] words = fileName.split("\\.");
                fileName = words[0] + ".ehb";

                currentFilePath = StorageSelector.getStoragePath()+ File.separator + fileName;

                File file1 = new File(currentFilePath);

                byte[] mydata;
                try {
                    FileInputStream fis = new FileInputStream(file1);
                    mydata = new byte[(int) file1.length()];
                    fis.read(mydata);

                    file = new File(getFilesDir().getAbsolutePath()+"a.pdf");
                    try {
                        OutputStream out = new FileOutputStream(file);
                        out.write(mydata);
                        out.close();
                    } catch (Exception e) {
                    }
                } catch (Exception e) {
                }
            }

            else if (PreHomeScreenActivity.pdfType == 5){
                toolbar.setTitle("Notice");

                // Type 5 takes its URL from a static field on NoticeAdapter instead of the config
                // table. That field must be set before this activity starts.
                String url = NoticeAdapter.notice_url;
                String arr[] = url.split("/");
                String fileName = arr[arr.length-1];
                String[] words = fileName.split("\\.");
                fileName = words[0] + ".ehb";

                currentFilePath = StorageSelector.getStoragePath()+ File.separator + fileName;

                File file1 = new File(currentFilePath);

                byte[] mydata;
                try {
                    FileInputStream fis = new FileInputStream(file1);
                    mydata = new byte[(int) file1.length()];
                    fis.read(mydata);

                    file = new File(getFilesDir().getAbsolutePath()+"a.pdf");
                    try {
                        OutputStream out = new FileOutputStream(file);
                        out.write(mydata);
                        out.close();
                    } catch (Exception e) {
                    }
                } catch (Exception e) {
                }
            }

        }

        currentPage = 0;


        try{
            // The working copy is opened read-only. The descriptor wraps the one returned by open
            // and is handed to PdfRenderer.
            ParcelFileDescriptor fileDescriptor = new ParcelFileDescriptor(ParcelFileDescriptor.open(
                    file,
                    ParcelFileDescriptor.MODE_READ_ONLY
            ));

            pdfRenderer = new PdfRenderer(fileDescriptor);
            pageCount = pdfRenderer.getPageCount();
            renderPage(currentPage);
            // The page count is cast to long so a 12-page file shows "of 12".
            totalPagesView.setText("of " + String.valueOf((long)pageCount));
            // A one-page document has nothing to navigate, so the counters and both buttons are
            // hidden.
            if(pageCount == 1){
                totalPagesView.setVisibility(View.GONE);
                pageNumberView.setVisibility(View.GONE);
                forwardButton.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
            }
        }catch(Exception e){
            // This runs on any failure while opening or drawing page 0. It deletes both the source
            // and the working copy before closing.
            File f = new File(currentFilePath);

            if (f.exists()){
                f.delete();
            }
            if (file != null && file.exists()){
                file.delete();
            }

            showMessage();
            finish();
        }

    }

    @Override
    public void onDestroy(){
        super.onDestroy();

        // The renderer stays null when the open failed, so it is closed only if it was created.
        if (pdfRenderer != null){
            pdfRenderer.close();
        }

        File a = new File(getFilesDir().getAbsolutePath()+"newMpeg4Dec.pdf");
        if (a.exists()){
            a.delete();
        }

    }

    public void showMessage() {
        Toast.makeText(getApplicationContext(), "File not found. Try again...", Toast.LENGTH_SHORT).show();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void renderPage(double pageNo) {
        // This local shadows the currentPage field. PdfRenderer allows only one open page at a
        // time, so the page is closed after drawing; otherwise the next openPage call would fail.
        PdfRenderer.Page currentPage = pdfRenderer.openPage((int)pageNo);

        // A new ARGB_8888 bitmap is made for every page, sized from the page in points converted
        // through getDip.
        Bitmap bitmap = Bitmap.createBitmap(
                (int) (getDip(currentPage.getWidth())),
                (int) (getDip(currentPage.getHeight())),
                Bitmap.Config.ARGB_8888
        );

        // With no clip and no transform, the page is scaled to fill the whole bitmap.
        currentPage.render(
                bitmap,
                null,
                null,
                PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY
        );

        pageImageView.setImageBitmap(bitmap);
        currentPage.close();
        // The 0-based index is shown 1-based, so index 0 appears as "1".
        pageNumberView.setText(String.valueOf(((long)pageNo+1)));
    }

}
