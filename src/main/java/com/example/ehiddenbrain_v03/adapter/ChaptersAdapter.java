/*
 * Shows a unit's topics as cards and handles downloading, cancelling and opening each topic's
 * video, PDF or MCQ set. Each card's buttons come from two things: whether the video table holds a
 * path to a file that still exists, and a per-video status string in SharedPreferences ("inqueue",
 * "downloading", "play" or "cancel"). A download click checks free storage and access rules, then
 * calls startDownload, which queues a DownloadFile AsyncTask. That task fetches the video's JSON
 * metadata, streams the file into the storage directory, stores a Video row, and then pulls MCQ,
 * attempt and config data for the same video. Most state lives in static fields here and in
 * DisplayChaptersActivity: the queue counters downloadCount and downloadingCount, the shared
 * progress bars, the notification builder and the preferences editor. Every download, play and
 * autoplay step reads and writes these fields in turn.
 */
package com.example.ehiddenbrain_v03.adapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.example.ehiddenbrain_v03.R;
import com.example.ehiddenbrain_v03.activity.DisplayUnitsActivity;
import com.example.ehiddenbrain_v03.activity.LoginActivity;
import com.example.ehiddenbrain_v03.activity.MainActivity;
import com.example.ehiddenbrain_v03.activity.McqActivity;
import com.example.ehiddenbrain_v03.activity.PdfViewActivity;
import com.example.ehiddenbrain_v03.activity.VideoPlayerActivity;
import com.example.ehiddenbrain_v03.activity.VideoViewActivity;
import com.example.ehiddenbrain_v03.background.UpdateMcqAttemptBackgroundTask;
import com.example.ehiddenbrain_v03.background.UpdateMcqBackgroundTask;
import com.example.ehiddenbrain_v03.background.UpdateMcqResponseBackgroundTask;
import com.example.ehiddenbrain_v03.background.UpdateTopicCountBackgroundTask;
import com.example.ehiddenbrain_v03.database.ConfigTableHelper;
import com.example.ehiddenbrain_v03.database.JSONParser;
import com.example.ehiddenbrain_v03.database.McqAttemptTableHelper;
import com.example.ehiddenbrain_v03.database.McqResponseTableHelper;
import com.example.ehiddenbrain_v03.database.McqTableHelper;
import com.example.ehiddenbrain_v03.database.PaymentTableHelper;
import com.example.ehiddenbrain_v03.database.UserTableHelper;
import com.example.ehiddenbrain_v03.database.VideoTableHelper;
import com.example.ehiddenbrain_v03.database.VideoWatchtimeTableHelper;
import com.example.ehiddenbrain_v03.pojo.Payment;
import com.example.ehiddenbrain_v03.pojo.Topic;
import com.example.ehiddenbrain_v03.pojo.User;
import com.example.ehiddenbrain_v03.pojo.Video;
import com.example.ehiddenbrain_v03.pojo.VideoWatchTime;
import com.example.ehiddenbrain_v03.receiver.ConnectivityReceiver;
import com.example.ehiddenbrain_v03.utility.AvailableStorageSize;
import com.example.ehiddenbrain_v03.utility.StorageSelector;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static com.example.ehiddenbrain_v03.activity.DisplayChaptersActivity.UnitName;
import static com.example.ehiddenbrain_v03.activity.DisplayChaptersActivity.adapter;
import static com.example.ehiddenbrain_v03.activity.DisplayChaptersActivity.autoPlay;
import static com.example.ehiddenbrain_v03.activity.DisplayChaptersActivity.autoPlaying;
import static com.example.ehiddenbrain_v03.activity.DisplayChaptersActivity.backPressed;
import static com.example.ehiddenbrain_v03.activity.DisplayChaptersActivity.builder;
import static com.example.ehiddenbrain_v03.activity.DisplayChaptersActivity.chapterContext;
import static com.example.ehiddenbrain_v03.activity.DisplayChaptersActivity.curr;
import static com.example.ehiddenbrain_v03.activity.DisplayChaptersActivity.downloadCount;
import static com.example.ehiddenbrain_v03.activity.DisplayChaptersActivity.downloadingCount;
import static com.example.ehiddenbrain_v03.activity.DisplayChaptersActivity.downloadingList;
import static com.example.ehiddenbrain_v03.activity.DisplayChaptersActivity.failed;
import static com.example.ehiddenbrain_v03.activity.DisplayChaptersActivity.intent11;
import static com.example.ehiddenbrain_v03.activity.DisplayChaptersActivity.isAvailableToDownload;
import static com.example.ehiddenbrain_v03.activity.DisplayChaptersActivity.isConnection;
import static com.example.ehiddenbrain_v03.activity.DisplayChaptersActivity.isNotification;
import static com.example.ehiddenbrain_v03.activity.DisplayChaptersActivity.lastPosition;
import static com.example.ehiddenbrain_v03.activity.DisplayChaptersActivity.managerCompat;
import static com.example.ehiddenbrain_v03.activity.DisplayChaptersActivity.pause;
import static com.example.ehiddenbrain_v03.activity.DisplayChaptersActivity.playingVideoName;
import static com.example.ehiddenbrain_v03.activity.DisplayChaptersActivity.progressBar;
import static com.example.ehiddenbrain_v03.activity.DisplayChaptersActivity.progressBar2;
import static com.example.ehiddenbrain_v03.activity.DisplayChaptersActivity.reqiredSizeInMB;
import static com.example.ehiddenbrain_v03.activity.DisplayChaptersActivity.settings;
import static com.example.ehiddenbrain_v03.activity.DisplayChaptersActivity.totalVideos;
import static com.example.ehiddenbrain_v03.activity.DisplayChaptersActivity.u1;
import static com.example.ehiddenbrain_v03.activity.DisplayChaptersActivity.u2;
import static com.example.ehiddenbrain_v03.activity.DisplayChaptersActivity.unitName;
import static com.example.ehiddenbrain_v03.activity.DisplaySubjectsActivity.semIdFromHomeActivity;
import static com.example.ehiddenbrain_v03.activity.DisplayUnitsActivity.changedInStatus;
import static com.example.ehiddenbrain_v03.activity.HomeScreenActivity.isPermission;
import static com.example.ehiddenbrain_v03.activity.PreHomeScreenActivity.isFeaturedCoursesFree;
import static com.example.ehiddenbrain_v03.activity.PreHomeScreenActivity.isSubjectsFree;
import static com.example.ehiddenbrain_v03.activity.PreHomeScreenActivity.pdfType;
import static com.example.ehiddenbrain_v03.activity.VideoPlayerActivity.mediaPlayer;
import static com.example.ehiddenbrain_v03.adapter.SubjectsAdapterNew.subjectt;

public class ChaptersAdapter extends RecyclerView.Adapter<ChaptersAdapter.MyViewHolder> {

    /**
     * Holds whichever dialog one of the showAlertDialog methods built last; each call replaces it.
     */
    public static AlertDialog alertDialog;
    public static AlertDialog.Builder alertDialogBuilder;
    /**
     * Assigned by the two-argument constructor; doInBackground uses it to build the user and MCQ
     * table helpers.
     */
    static Context appContext;
    /**
     * Adapter position of the card whose play button was pressed last; autoPlay adds one to it to
     * find the next topic, and -1 means nothing has been played yet.
     */
    public static int playButtonPosition = -1;
    /**
     * The most recently inflated card view, reassigned in every MyViewHolder constructor.
     */
    public static View globalView;
    /**
     * Set during binding only after some card has set cardPosition, so it points at the last card
     * bound in that state.
     */
    public static MyViewHolder myViewHolder2;
    /**
     * The holder whose download click passed every check; the permission branch uses it to start
     * the download when the permission activity cannot be launched.
     */
    public static MyViewHolder downloadHolder;
    public static MyViewHolder playingHolder;
    /**
     * Last holder created by onCreateViewHolder.
     */
    public static MyViewHolder currentholder;

    /**
     * Identifies the topic whose file is being streamed now; doInBackground fills all three once
     * it is connected, onBindViewHolder compares the video id against each card, and the MCQ
     * request sends it as data_video_id.
     */
    public static int cardDownloadDataVideoID = -1;
    public static int cardDownloadTopicID = -1;
    /**
     * Reset to -1 whenever the whole queue finishes, fails or is cancelled.
     */
    public static int cardDownloadUnitID = -1;

    /**
     * Position of the card that last pressed download or play, -1 until then. onBindViewHolder
     * runs its status pass only when this is not -1, and the DownloadFile constructor reads it, so
     * it must be set before a task is created.
     */
    public static int cardPosition = -1;
    public static boolean buttonPauseVisible = false;
    /**
     * True from the moment a task starts streaming until onPostExecute completes it; while true,
     * onBindViewHolder skips the file re-check for the other cards.
     */
    public static boolean buttonDownloadPressed = false;
    public static boolean buttonResumeVisible = false;

    /**
     * Data video id of the topic that play or autoPlay selected last; the play button checks MCQ
     * availability with it.
     */
    public static int dataVideoIdforMCQ = -1;

    /**
     * Play and autoPlay copy the selected topic's topic, unit and data video ids into these three
     * fields; each starts at 1.
     */
    public static int topicid = 1;
    public static int unitid = 1;
    public static int vid = 1;
    /**
     * One list shared by the adapter and every holder; the constructor replaces it, and holders
     * index it by adapter position.
     */
    public static List<Topic> topicList = new ArrayList<>();
    /**
     * Set to true while the no-connection dialog is up, so onPostExecute does not also show the
     * "video not available" dialog; onPostExecute clears it afterwards.
     */
    public static boolean alertDialogFlag = false;

    /**
     * Both helpers are rebuilt on every bind from MainActivity.context; play and autoPlay create
     * the video helper themselves if it is still null.
     */
    public static VideoTableHelper videoTableHelper = null;
    public static McqTableHelper mcqTableHelper = null;

    /**
     * Stored file path that play or autoPlay looked up last; onBindViewHolder uses its own local
     * variable of the same name instead.
     */
    public static String actualStoragePath = null;

    /**
     * Set back to 0 here when a download completes and when either failure dialog's button is
     * pressed.
     */
    public static int totalRetry = 0;
    /**
     * Mirrors autoPlay's outcome: true only after it has started the next video.
     */
    public static boolean isNextVideoAvailable = false;
    /**
     * Reloaded for the current subject on each download click, play click and autoPlay. An empty
     * list blocks paid content; a null list does not.
     */
    public static List<Payment> paymentList;
    public static PaymentTableHelper paymentTableHelper;

    public static MyViewHolder globalView2;

    public ChaptersAdapter() {

    }

    /**
     * The card count equals the size of the shared static topic list.
     */
    @Override
    public int getItemCount() {
        return topicList.size();
    }

    /**
     * Set by the play button: true when the chosen topic's status is "1", the value that also
     * selects the PDF icon.
     */
    public static boolean isPdf;
    private ProgressBar watchProgressBar;
    String pendingTitle;
    String pendingSize;
    int pendingStatus;
    public MyViewHolder myViewHolder;
    /**
     * Set when a failure dialog cannot be shown; the next onBindViewHolder clears it and shows
     * showAlertDialogFailed instead.
     */
    public static boolean isDownloadFailed = false;
    /**
     * True from startDownload until a task reaches onPostExecute without failing.
     */
    public static boolean downloading = false;
    public static VideoWatchtimeTableHelper videoWatchtimeTableHelper;

    /**
     * Restores the shared progress bar before any card is bound. It is hidden when the current
     * file's progress is 0 or 100 or there is no connection; it shows the batch total after
     * backPressed; a failed batch always shows the waiting text. For example, totalProgress 45
     * with downloadingCount 2 and downloadCount 3 reads "45%      (2/3)".
     */
    public ChaptersAdapter(List<Topic> topicList, Context context) {
        if (MyViewHolder.progress == 100 || MyViewHolder.progress == 0 || !isConnection) {
            progressBar.setVisibility(View.INVISIBLE);
            progressBar2.setVisibility(View.INVISIBLE);
            progressBar.setProgress(0);
            progressBar2.setText("Preparing...");
        } else if (backPressed) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar2.setVisibility(View.VISIBLE);
            progressBar2.setText(MyViewHolder.totalProgress + "%      (" + downloadingCount + "/" + downloadCount + ")");
            progressBar.setProgress(MyViewHolder.totalProgress);
        }
        if (failed) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar2.setVisibility(View.VISIBLE);
            progressBar2.setText("Waiting for Network...");
            progressBar.setProgress(0);
        }


        // Assigns the static payment helper through this; every download, play and autoPlay path
        // calls getValidPayment on it, so an adapter must be built before any click is handled.
        this.paymentTableHelper = new PaymentTableHelper(chapterContext);
        this.topicList = topicList;
        this.appContext = context;



    }

    @Override
    public long getItemId(int position) {
        // Item ids are just positions, so ids stay stable only while the list order does not
        // change.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so RecyclerView only reuses a holder for the same
        // position and per-card state does not leak to other topics.
        return position;
    }

    /**
     * Inflates the older card layout on API 19 and below and the newer one otherwise. It also
     * refreshes the activity header: the unit title and a count label, hidden for internship 2
     * subjects and for an empty list.
     */
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view2;

        if (Build.VERSION.SDK_INT <= 19) {
            view2 = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_chapter_kitkat, parent, false);
        } else {
            view2 = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_chapter_new, parent, false);
        }

        MyViewHolder myViewHolder = new MyViewHolder(view2);
        // Stores the new holder in both this.myViewHolder and the static currentholder; whichever
        // holder was created last wins.
        this.myViewHolder = myViewHolder;
        watchProgressBar = view2.findViewById(R.id.progress);
        this.currentholder = myViewHolder;

        unitName.setText("Unit " + UnitName);
        if (subjectt.getInternship()==2){
            totalVideos.setVisibility(View.INVISIBLE);
            autoPlay.setVisibility(View.INVISIBLE);
            u1.setVisibility(View.GONE);
            u2.setVisibility(View.GONE);
        } else if (topicList != null && topicList.size() != 0) {
            totalVideos.setVisibility(View.VISIBLE);
            // Only the first topic's status chooses the label, so five topics whose first has
            // status "1" read "PDFs: 5" even if the others are videos.
            if (topicList.get(0).getStatus().equalsIgnoreCase("1")) {
                totalVideos.setText("PDFs: " + topicList.size());
            } else totalVideos.setText("Videos: " + topicList.size());
        } else totalVideos.setVisibility(View.INVISIBLE);
        return myViewHolder;

    }

    /**
     * Binds one card in two passes. The first pass picks play or download from the stored path and
     * whether its file exists. The second pass runs once any card has set cardPosition and applies
     * the per-video status from preferences. After that it sets the watch-progress bar and the
     * "MCQs Available" label.
     */
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // Keeps the autoplay checkbox in step with the static autoPlaying flag each time a card
        // binds.
        if (autoPlaying) {
            autoPlay.setChecked(true);
        } else {
            autoPlay.setChecked(false);
        }

        // Reads the first stored user, so at least one user row must exist before the list binds.
        User user = new UserTableHelper(chapterContext).getAllUsers().get(0);
        String name = user.getRoll_no();


        // Only internship 4 leaves the free badge visible; every other value, 2 included, ends
        // INVISIBLE after the next if/else.
        if (subjectt.getInternship() == 2){
            holder.buttonFree.setVisibility(View.GONE);
        }

        if (subjectt.getInternship() == 4) {
            holder.buttonFree.setVisibility(View.VISIBLE);
        } else holder.buttonFree.setVisibility(View.INVISIBLE);



        // Hidden by default; the last-watched check or the MCQ check below turns it on again.
        holder.lastWatchedLabel.setVisibility(View.INVISIBLE);
        Log.d("@@@ies", AvailableStorageSize.getAvailableInternalMemorySizeInMB() + " " + AvailableStorageSize.getAvailableExternalMemorySizeInMB() + " " + AvailableStorageSize.getAvailableExternalSdCardMemorySizeInMB());


        Log.d("positon:::-", String.valueOf(position));

        final Topic topic = topicList.get(position);

        videoTableHelper = new VideoTableHelper(MainActivity.context);
        mcqTableHelper = new McqTableHelper(MainActivity.context);

        // A null path means this video has never been saved. A path whose file is missing means
        // the file was deleted outside the app.
        String actualStoragePath = videoTableHelper.getDeviceStoragePath(topic.getData_video_id());
        Log.d("topicArray9BVV-",String.valueOf( actualStoragePath));
        if (actualStoragePath != null) {
            File file = new File(actualStoragePath);
            if (file.exists()) {
                Log.d("topicArray9BVVIFFF-",String.valueOf( actualStoragePath));

                // Internship 2 cards show only the MCQ launch button; title, size, menu and the
                // video buttons are all hidden.
                if (subjectt.getInternship() == 2) {
                    holder.launchMcq.setVisibility(View.VISIBLE);
                    holder.downloadMcq.setVisibility(View.INVISIBLE);
                    holder.lastWatchedLabel.setVisibility(View.INVISIBLE);
                    holder.buttonDownload.setVisibility(View.INVISIBLE);
                    holder.buttonPlay.setVisibility(View.INVISIBLE);
                    holder.buttonCancel.setVisibility(View.INVISIBLE);
                    holder.chapterSizeView.setVisibility(View.INVISIBLE);
                    holder.chapterNameView.setVisibility(View.INVISIBLE);
                    holder.buttonViewOption.setVisibility(View.INVISIBLE);

                } else {
                    holder.makePlayButtonVisible(topic);
                    // Both the saved topic id and the saved card position must match, so the same
                    // topic at another position gets no label. The "-2" default never equals a
                    // position. Example: saved "12" and "3" mark only the card at position 3 whose
                    // topic id is 12.
                    if (settings.getString(MyViewHolder.LAST_VIDEO, "").equalsIgnoreCase("" + topic.getTopic_id()) && (settings.getString(MyViewHolder.LAST_CARDPOSITION, "-2").equalsIgnoreCase("" + position)))
                        holder.lastWatchedLabel.setVisibility(View.VISIBLE);
                    else holder.lastWatchedLabel.setVisibility(View.INVISIBLE);
                }

            } else
            {  Log.d("topicArray9BVVELSEEE-",String.valueOf( actualStoragePath));
                if (subjectt.getInternship() == 2) {
                    holder.downloadMcq.setVisibility(View.VISIBLE);
                    holder.launchMcq.setVisibility(View.INVISIBLE);
                    holder.lastWatchedLabel.setVisibility(View.INVISIBLE);
                    holder.buttonDownload.setVisibility(View.INVISIBLE);
                    holder.buttonPlay.setVisibility(View.INVISIBLE);
                    holder.buttonCancel.setVisibility(View.INVISIBLE);
                    holder.chapterSizeView.setVisibility(View.INVISIBLE);
                    holder.chapterNameView.setVisibility(View.INVISIBLE);
                    holder.buttonViewOption.setVisibility(View.INVISIBLE);

                } else {
                    // The file is gone, so the row is dropped to stop the card offering play, and
                    // setPathAndFlag is then called for the same id.
                    videoTableHelper.deleteVideo(topic.getData_video_id());
                    holder.makeDownloadButtonVisible();
                    videoTableHelper.setPathAndFlag(topic.getData_video_id());
                }
            }
        } else {
            if (subjectt.getInternship() == 2) {
                holder.downloadMcq.setVisibility(View.VISIBLE);
                holder.launchMcq.setVisibility(View.INVISIBLE);
                holder.lastWatchedLabel.setVisibility(View.INVISIBLE);
                holder.buttonDownload.setVisibility(View.INVISIBLE);
                holder.buttonPlay.setVisibility(View.INVISIBLE);
                holder.buttonCancel.setVisibility(View.INVISIBLE);
                holder.chapterSizeView.setVisibility(View.INVISIBLE);
                holder.chapterNameView.setVisibility(View.INVISIBLE);
                holder.buttonViewOption.setVisibility(View.INVISIBLE);
            } else {
                holder.makeDownloadButtonVisible();
            }
        }


        holder.chapterNameView.setText(topic.getTopic_name());

        // "0" is shown as 1 MB and null as NA. Anything parseInt rejects throws and also ends as
        // NA. Example: "120" shows "Size:120 MB", and "abc" shows "Size: NA".
        try {
            if (topic.getVideo_size() != null && Integer.parseInt(topic.getVideo_size()) == 0) {
                holder.chapterSizeView.setText("Size: 1 MB");
            } else if (topic.getVideo_size() == null) {
                holder.chapterSizeView.setText("Size: NA");
            } else {
                holder.chapterSizeView.setText("Size:" + topic.getVideo_size() + " MB");
            }
        } catch (Exception e) {
            e.printStackTrace();
            holder.chapterSizeView.setText("Size: NA");
        }


        // Second pass, reached only after some card pressed download or play. It repeats the file
        // check for cards other than the one streaming, but only while no stream is active, and
        // then lets the stored status override the buttons.
        if (cardPosition != -1) {
            if (!buttonDownloadPressed && cardDownloadDataVideoID != topic.getData_video_id()) {
                Log.d("topicArray9BX2-",String.valueOf( cardDownloadDataVideoID));
                if (actualStoragePath != null) {
                    File file = new File(actualStoragePath);
                    if (file.exists()) {
                        Log.d("topicArray9BVVIFFF-",String.valueOf( actualStoragePath));

                        if (subjectt.getInternship() == 2) {
                            holder.launchMcq.setVisibility(View.VISIBLE);
                            holder.downloadMcq.setVisibility(View.INVISIBLE);
                            holder.lastWatchedLabel.setVisibility(View.INVISIBLE);
                            holder.buttonDownload.setVisibility(View.INVISIBLE);
                            holder.buttonPlay.setVisibility(View.INVISIBLE);
                            holder.buttonCancel.setVisibility(View.INVISIBLE);
                            holder.chapterSizeView.setVisibility(View.INVISIBLE);
                            holder.chapterNameView.setVisibility(View.INVISIBLE);
                            holder.buttonViewOption.setVisibility(View.INVISIBLE);

                        } else {

                            holder.makePlayButtonVisible(topic);
                            if (settings.getString(MyViewHolder.LAST_VIDEO, "").equalsIgnoreCase("" + topic.getTopic_id()) && (settings.getString(MyViewHolder.LAST_CARDPOSITION, "-2").equalsIgnoreCase("" + position)))
                                holder.lastWatchedLabel.setVisibility(View.VISIBLE);
                            else holder.lastWatchedLabel.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        if (subjectt.getInternship() == 2) {
                            holder.downloadMcq.setVisibility(View.VISIBLE);
                            holder.launchMcq.setVisibility(View.INVISIBLE);
                            holder.lastWatchedLabel.setVisibility(View.INVISIBLE);
                            holder.buttonDownload.setVisibility(View.INVISIBLE);
                            holder.buttonPlay.setVisibility(View.INVISIBLE);
                            holder.buttonCancel.setVisibility(View.INVISIBLE);
                            holder.chapterSizeView.setVisibility(View.INVISIBLE);
                            holder.chapterNameView.setVisibility(View.INVISIBLE);
                            holder.buttonViewOption.setVisibility(View.INVISIBLE);
                        } else {
                            Log.d("topicArray9BVVELSEEE-",String.valueOf( actualStoragePath));
                            holder.makeDownloadButtonVisible();
                            videoTableHelper.setPathAndFlag(topic.getData_video_id());
                        }
                    }
                } else {
                    if (subjectt.getInternship() == 2) {
                        holder.downloadMcq.setVisibility(View.VISIBLE);
                        holder.launchMcq.setVisibility(View.INVISIBLE); holder.lastWatchedLabel.setVisibility(View.INVISIBLE);
                        holder.buttonDownload.setVisibility(View.INVISIBLE);
                        holder.buttonPlay.setVisibility(View.INVISIBLE);
                        holder.buttonCancel.setVisibility(View.INVISIBLE);
                        holder.chapterSizeView.setVisibility(View.INVISIBLE);
                        holder.chapterNameView.setVisibility(View.INVISIBLE);
                        holder.buttonViewOption.setVisibility(View.INVISIBLE);
                    } else
                        holder.makeDownloadButtonVisible();
                }
            }
            // Updates both the static and the instance holder reference to the card being bound
            // now.
            myViewHolder2 = holder;
            this.myViewHolder = holder;

            // The preference key joins PREFS_KEY_DOWNLOAD, the data video id and curr, so each
            // video in each curr context has its own status. "downloading" and "inqueue" show
            // cancel; "play" shows play.
            if (subjectt.getInternship() != 2) {


                if (settings.getString(MyViewHolder.PREFS_KEY_DOWNLOAD + topic.getData_video_id() + curr, "").equalsIgnoreCase("downloading")) {
                    holder.makeCancelButtonVisible();
                    holder.circularProgress.setVisibility(View.VISIBLE);
                    Log.d("#@!progress","" + MyViewHolder.progress);

                    // Values under 3 are raised to 3 so a ring is visible as soon as streaming
                    // starts; for example 1% is drawn as 3.
                    if (MyViewHolder.progress < 3){
                        holder.circularProgress.setProgress(3);
                    }
                    else holder.circularProgress.setProgress(MyViewHolder.progress);
                    Log.d("#@!", "onBindViewHolder: downloading");

                } else if (settings.getString(MyViewHolder.PREFS_KEY_DOWNLOAD + topic.getData_video_id() + curr, "").equalsIgnoreCase("inqueue")) {
                    holder.makeCancelButtonVisible();
                    Log.d("#@!", "onBindViewHolder: inqueue");
                } else if (settings.getString(MyViewHolder.PREFS_KEY_DOWNLOAD + topic.getData_video_id() + curr, "").equalsIgnoreCase("play")) {
                    holder.makePlayButtonVisible(topic);
                }
            }
        }


        // Shows a failure dialog that could not be shown earlier, now that a card is on screen;
        // the flag is cleared first so only one bind shows it.
        if (isDownloadFailed) {
            isDownloadFailed = false;
            holder.showAlertDialogFailed();
        }

        holder.buttonViewOption.setOnClickListener(new MenuOpenClickListener(this, holder));

        // When the topic has a watch-time row, the bar takes its getVideo_duration value; with no
        // row, or for internship 2, the bar is removed from layout.
        videoWatchtimeTableHelper = new VideoWatchtimeTableHelper(chapterContext);
        VideoWatchTime videoWatchTime = videoWatchtimeTableHelper.getVideoWatchTime(topic.getTopic_id());


        Log.d("videosetProgress toipc", topic.getTopic_name());
        watchProgressBar = holder.itemView.findViewById(R.id.progress);

        if (subjectt.getInternship() == 2) {

            watchProgressBar.setProgress(1);
            watchProgressBar.setVisibility(View.GONE);
        }else {


            if (videoWatchTime == null) {
                watchProgressBar.setProgress(1);
                watchProgressBar.setVisibility(View.GONE);
                Log.d("videosetProgress", "0");
            } else {

                watchProgressBar.setProgress(videoWatchTime.getVideo_duration());
                watchProgressBar.setVisibility(View.VISIBLE);
                Log.d("videosetProgress", String.valueOf(videoWatchTime.getVideo_duration()));
            }
        }


        // This is the same check the play button uses to decide whether to open McqActivity; when
        // it returns false, the label text switches to the MCQ notice and becomes visible.
        if (!mcqTableHelper.checkBothMcqsByID(topic.getData_video_id())) {
            holder.lastWatchedLabel.setText("MCQs Available");
            holder.lastWatchedLabel.setVisibility(View.VISIBLE);
        }


    }

    /**
     * Holds one card's views and all its click handlers, plus the nested DownloadFile task. The
     * static progress fields are shared by every holder: progress is the current file's percent,
     * totalProgress is the batch percent, and the last* fields hold the previous values for change
     * checks.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder  {

        /**
         * Preference keys for the last played topic id and its card position, written by play and
         * autoPlay and read during binding.
         */
        public static String LAST_VIDEO = "lastvideo";
        public static String LAST_CARDPOSITION = "lastcardposition";
        // Per-video download state is stored under PREFS_KEY_DOWNLOAD + video id + curr
        public static final String PREFS_KEY_DOWNLOAD = "empty";
        /**
         * Per-holder failure marker; when set, onPostExecute dismisses the progress dialog.
         */
        boolean downloadFailed = false;
        public TextView buttonViewOption , buttonName, buttonFree;
        TextView lastWatchedLabel, chapterNameView, chapterSizeView;
        public Button buttonDownload, buttonPlay, buttonCancel, downloadMcq, launchMcq;
        /**
         * One dialog shared by every holder. showProgressDialog creates it for the first download
         * of a batch, and dismissProgressDialog and the task callbacks expect it to be non-null.
         */
        public static ProgressDialog progressDialog;
        /**
         * Built from settings when the class is first loaded, so DisplayChaptersActivity.settings
         * must already be set by then.
         */
        public static SharedPreferences.Editor editor = settings.edit();
        public static int lastProgress = 0;
        public static int progress = 0;
        public static int lastTotalProgress = 0;
        public static int totalProgress = 0;
        private String fileName;
        private String fileExtension;

        ProgressBar circularProgress;
        String fullFileName;
        /**
         * False while a task is running; set back to true in onCancelled and on completion.
         */
        public static boolean asytaskFinished = true;
        /**
         * Cleared when the response has no file path or saveVideoFromJson hits a JSON error;
         * onPostExecute then shows the "not available" dialog.
         */
        boolean hasVideo = true;

        /**
         * The metadata path is appended to downloadUrl only while it does not yet contain
         * "uploads", so it is never appended twice; the file itself is requested from baseUrl plus
         * the path.
         */
        private String downloadUrl = "http://www.video-courses.example/web/";
        private String baseUrl = "http://www.video-courses.example/web/";

        private String videoFilePath = null;
        /**
         * Captured when the holder is created; doInBackground reads the path again so a change in
         * selected storage is picked up.
         */
        private String storagePath = StorageSelector.getStoragePath();
        Video video = null;
        public static int videoProgress = 0;
        /**
         * Overwritten first by the video metadata response and then by the MCQ response, each
         * parsed right away.
         */
        String jsonResponse = "unknownStringEhb";

        private File storageDir = new File(storagePath);

        public final String PREFS_KEY_LASTMODIFIED = "LastModified";

        /**
         * Looks up the card's views and wires its click handlers. The two MCQ buttons forward to
         * the download and play buttons through callOnClick, so MCQ cards go through the same
         * access and payment checks.
         */
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
        public MyViewHolder(View parentView) {
            super(parentView);

            Log.d("storagePath--",String.valueOf( storagePath));

            Log.d("topicArray9M-",String.valueOf( parentView.getId()));

            globalView = parentView;
            lastWatchedLabel = (TextView) parentView.findViewById(R.id.chapter_last_watched);
            chapterNameView = (TextView) parentView.findViewById(R.id.chapter_name);
            chapterSizeView = (TextView) parentView.findViewById(R.id.chapter_size);
            buttonViewOption = (TextView) parentView.findViewById(R.id.textViewOptions);
            buttonName = (TextView) parentView.findViewById(R.id.button_name);
            buttonFree = (TextView) parentView.findViewById(R.id.button_free);
            buttonDownload = (Button) parentView.findViewById(R.id.button_download);
            buttonPlay = (Button) parentView.findViewById(R.id.button_play);
            downloadMcq = (Button) parentView.findViewById(R.id.download_mcq);
            launchMcq = (Button) parentView.findViewById(R.id.launch_mcq);

            circularProgress = (ProgressBar) parentView.findViewById(R.id.circularProgressBar);
            buttonCancel = (Button) parentView.findViewById(R.id.button_cancel);
            buttonFree.setVisibility(View.GONE);

            // Download click: reserves storage, applies the access rules, and then starts or
            // queues the download.
            buttonDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Topic topic = topicList.get(MyViewHolder.this.getAdapterPosition());
                    // 30 MB is assumed whenever the size string cannot be parsed.
                    int videosSize = 30;
                    try {
                        videosSize = Integer.parseInt(topic.getVideo_size());
                    } catch (Exception e) {}
                    Log.d("!!!!", reqiredSizeInMB + videosSize + 50 + " " + AvailableStorageSize.getAvailableMemorySizeInMB());
                    // Keeps a 50 MB margin over everything already reserved. Example: 100 MB
                    // reserved plus a 30 MB video needs more than 180 MB free, so 150 MB available
                    // shows the insufficient-storage dialog.
                    if ((reqiredSizeInMB + videosSize + 50 > AvailableStorageSize.getAvailableMemorySizeInMB())) {
                        showAlertDialog3();
                    } else {
                        // The reservation is released again by removeFromDownloadingList and by
                        // onPostExecute when the queue moves on, and reset to 0 when the batch
                        // ends.
                        reqiredSizeInMB += videosSize;

                        buttonPauseVisible = true;
                        cardPosition = MyViewHolder.this.getAdapterPosition();

                        paymentList=paymentTableHelper.getValidPayment(DisplayUnitsActivity.subIdFromDisplaySubjectsActivity);


                        Log.d("sID**++",String.valueOf( DisplayUnitsActivity.subIdFromDisplaySubjectsActivity));


                        List<User> usersList = new UserTableHelper(chapterContext).getAllUsers();
                        // A first user whose id is 801098 is sent to LoginActivity and nothing is
                        // downloaded.
                        if (usersList != null && usersList.size() > 0 && usersList.get(0).getId() == 801098) {
                            chapterContext.startActivity(new Intent(chapterContext, LoginActivity.class));
                            return;
                        }
                        // Assumes the list is not empty; an empty user table throws here.
                        User user = usersList.get(0);
                        boolean flag = false;
                        String name = user.getRoll_no();

                        // All checks are skipped only when the roll number differs from the fixed
                        // string compared here, featured courses are free, and the subject's sem
                        // id is 100.
                        if (name.equalsIgnoreCase("guest_hsbdj74wyrwior837") || (!isFeaturedCoursesFree) || subjectt.getSem_id() != 100) {


                            // Free-subject access: the user's role id is a comma-separated list of
                            // sem ids and must contain semIdFromHomeActivity. For example "3,5"
                            // allows sem 5 and blocks sem 4.
                            if (!name.equalsIgnoreCase("guest_hsbdj74wyrwior837") && (isSubjectsFree) && (subjectt.getSem_id() != 100)) {
                                String previewSemId = user.getUser_role_id();
                                String previewSemArray[] = previewSemId.split(",");
                                for (int flagC = 0; flagC < previewSemArray.length; flagC++) {
                                    if (previewSemArray[flagC].equalsIgnoreCase("" + semIdFromHomeActivity)) {
                                        flag = true;
                                        break;
                                    }
                                }
                                if (!flag) {
                                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(chapterContext);
                                    alertDialogBuilder.setTitle("No access!!!");
                                    alertDialogBuilder.setMessage("Sorry, you are not allowed to see this content.")
                                            .setCancelable(true).setPositiveButton("ok", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    });

                                    AlertDialog alert = alertDialogBuilder.create();
                                    alert.show();
                                    return;
                                }
                            } else if (subjectt.getInternship() != 4) {
                                if (paymentList != null && paymentList.size() <= 0) {
                                    showAlertDialog4();
                                    return;
                                }
                            }
                        }


                        // Kept before the branch so the catch below can still start this holder's
                        // download.
                        downloadHolder = MyViewHolder.this;
                        // Asks for the permission only when it is missing and other downloads are
                        // already counted. If the activity cannot be launched, the permission is
                        // assumed and the download starts anyway; with no downloads counted, it
                        // starts directly.
                        if (!isPermission && downloadCount > 0) {
                            try {
                                ((Activity) chapterContext).startActivityForResult(intent11, 1002);
                            } catch (Exception e) {
                                isPermission = true;
                                downloadHolder.startDownload(cardPosition);
                            }

                        } else {
                            Log.d("@@@ies", AvailableStorageSize.getAvailableInternalMemorySizeInMB() + " " + AvailableStorageSize.getAvailableExternalMemorySizeInMB() + " " + AvailableStorageSize.getAvailableExternalSdCardMemorySizeInMB());
                            startDownload(cardPosition);
                        }
                    }
                }
            });

            // Cancel click: removes one from the batch, writes the cancel status the task watches,
            // releases the reservation and redraws.
            buttonCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    makeDownloadButtonVisible();
                    downloadCount--;

                    // 100 is shown as 99 so the bar never looks complete while a batch is still
                    // open.
                    if (totalProgress == 100) {
                        totalProgress = 99;
                    }
                    progressBar.setProgress(totalProgress);
                    progressBar2.setText(totalProgress + "%      (" + downloadingCount + "/" + downloadCount + ")");
                    // The remaining count fell below the running index, so nothing is left to
                    // download. Example: at "1/1", cancelling gives downloadCount 0 < 1 and resets
                    // everything; at "2/3" it becomes "2/2" and the batch continues.
                    if (downloadCount < downloadingCount) {
                        progressBar2.setVisibility(View.INVISIBLE);
                        progressBar.setProgress(0);
                        progressBar2.setText(0 + "%      (" + downloadingCount + "/" + downloadCount + ")");
                        progressBar.setVisibility(View.INVISIBLE);
                        downloadingCount = 1;
                        downloadCount = 0;
                        cardDownloadUnitID = -1;

                        builder.setContentText("You can play downloaded videos in offline mode.");
                        builder.setOngoing(false);
                        builder.setContentTitle("Download Canceled.");
                        builder.setProgress(0, 0, false);
                        managerCompat = NotificationManagerCompat.from(chapterContext);
                        managerCompat.notify(999, builder.build());
                    }
                    Log.d("#@!"+PREFS_KEY_DOWNLOAD + topicList.get(MyViewHolder.this.getAdapterPosition()).getData_video_id(),"cancel");
                    // A running task reads this status before every chunk and stops; a queued task
                    // reads it at the start of doInBackground and cancels itself.
                    editor.putString(PREFS_KEY_DOWNLOAD + topicList.get(MyViewHolder.this.getAdapterPosition()).getData_video_id() + curr, "cancel");
                    editor.commit();


                    removeFromDownloadingList();

                    Log.d("@@@ downloading List", "" + downloadingList.size());

                    // A full refresh is needed because the shared counters in every card's label
                    // may have changed.
                    adapter.notifyDataSetChanged();

                    // changedInStatus is a static method of DisplayUnitsActivity and runs after
                    // every cancel.
                    changedInStatus();

                }
            });


            // Play click: records which card was chosen, applies the same access rules as
            // download, then opens a video or PDF viewer or the MCQ screen.
            buttonPlay.setOnClickListener(new View.OnClickListener() {
                @Override

                public void onClick(View v) {

                    playingHolder = MyViewHolder.this;


                    playButtonPosition = playingHolder.getAdapterPosition();

                    // Reset to 0 before the topic is opened; PdfViewActivity also gets the topic
                    // below.
                    pdfType = 0;

                    lastPosition = MyViewHolder.this.getAdapterPosition();


                    paymentList=paymentTableHelper.getValidPayment(DisplayUnitsActivity.subIdFromDisplaySubjectsActivity);

                    cardPosition = MyViewHolder.this.getAdapterPosition();


                    List<User> userlist = new UserTableHelper(chapterContext).getAllUsers();
                    if (userlist != null && userlist.size() > 0 && userlist.get(0).getId() == 801098) {
                        chapterContext.startActivity(new Intent(chapterContext, LoginActivity.class));
                        return;
                    }
                    User user = userlist.get(0);
                    boolean flag = false;

                    String name = user.getRoll_no();

                    if (name.equalsIgnoreCase("guest_hsbdj74wyrwior837") || (!isFeaturedCoursesFree) || subjectt.getSem_id() != 100) {


                        if (!name.equalsIgnoreCase("guest_hsbdj74wyrwior837") && (isSubjectsFree) && (subjectt.getSem_id() != 100)) {
                            String previewSemId = user.getUser_role_id();
                            String previewSemArray[] = previewSemId.split(",");
                            for (int flagC = 0; flagC < previewSemArray.length; flagC++) {
                                if (previewSemArray[flagC].equalsIgnoreCase("" + semIdFromHomeActivity)) {
                                    flag = true;
                                    break;

                                }
                            }
                            if (!flag) {
                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(chapterContext);
                                alertDialogBuilder.setTitle("No access!!!");
                                alertDialogBuilder.setMessage("Sorry, you are not allowed to see this content.")
                                        .setCancelable(true).setPositiveButton("ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                });

                                AlertDialog alert = alertDialogBuilder.create();
                                alert.show();
                                return;
                            }
                        } else if (subjectt.getInternship() != 4) {
                            if (paymentList != null && paymentList.size() <= 0) {
                                showAlertDialog4();
                                return;
                            }
                        }
                    }




                    // ADB_ENABLED is read with a default of 0. When it is 1 only a toast is shown
                    // and nothing opens.
                    if (android.provider.Settings.Secure.getInt(chapterContext.getContentResolver(), android.provider.Settings.Global.ADB_ENABLED, 0) == 1) {
                        Toast.makeText(chapterContext, "Kindly turn off USB debugging.", Toast.LENGTH_LONG).show();
                    } else {


                        if (topicList != null) {


                            Log.d("topicListXX: -",String.valueOf( topicList.get(playButtonPosition).getData_video_id()));

                            Topic topic = topicList.get(playButtonPosition);

                            vid = topic.getData_video_id();
                            topicid = topic.getTopic_id();
                            unitid = topic.getUnit_id();
                            PdfViewActivity.topic = topic;

                            if (topic.getStatus().equalsIgnoreCase("1"))
                                isPdf = true;
                            else isPdf = false;

                            dataVideoIdforMCQ = topic.getData_video_id();

                            // Video and PDF topics open VideoViewActivity only when a stored path
                            // exists; with no path the click does nothing more. Internship 2
                            // subjects and status "2" topics go to the MCQ branch.
                            if (!(subjectt.getInternship() == 2) && !topic.getStatus().equalsIgnoreCase("2")) {
                                if (videoTableHelper != null)
                                    actualStoragePath = videoTableHelper.getDeviceStoragePath(topic.getData_video_id());
                                else {
                                    videoTableHelper = new VideoTableHelper(MainActivity.context);
                                    actualStoragePath = videoTableHelper.getDeviceStoragePath(topic.getData_video_id());
                                }
                                if (actualStoragePath != null) {

                                    // The previous last-watched card is redrawn so its label
                                    // disappears before the new topic id and position are saved.
                                    int lastVideoPosition = Integer.parseInt(settings.getString(LAST_CARDPOSITION, "-2"));
                                    adapter.notifyItemChanged(lastVideoPosition);

                                    editor.putString(LAST_VIDEO, "" + topic.getTopic_id());
                                    editor.putString(LAST_CARDPOSITION, "" + playButtonPosition);
                                    editor.commit();


                                    playingVideoName = topicList.get(MyViewHolder.this.getAdapterPosition()).getTopic_name();

                                    chapterContext.startActivity(new Intent(chapterContext, VideoViewActivity.class));

                                }
                            } else {
                                // When the MCQ check returns false the quiz screen opens.
                                // Otherwise, pending local responses and attempts are sent by
                                // background tasks, whenever their tables are not empty.
                                if (!new McqTableHelper(chapterContext).checkBothMcqsByID(dataVideoIdforMCQ)) {
                                    chapterContext.startActivity(new Intent(chapterContext, McqActivity.class));

                                } else {
                                    if (!new McqResponseTableHelper(chapterContext).checkMcqRes()) {
                                        UpdateMcqResponseBackgroundTask responseTask = new UpdateMcqResponseBackgroundTask(chapterContext);
                                        responseTask.execute("str");
                                        Log.d("Rmcq : MCQ Activity", "Mcq Response not empty");
                                    }
                                    if (!new McqAttemptTableHelper(chapterContext).isAttemptEmpty()) {

                                        new UpdateMcqAttemptBackgroundTask(chapterContext).execute("str");
                                        Log.d("Rmcq : MCQ Activiyt", "_Mcq Attempt not empty");
                                    }
                                }
                            }
                        }
                    }


                }
            });

            launchMcq.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Forwards to play, so MCQ cards use the same click handling.
                    buttonPlay.callOnClick();
                }
            });

            downloadMcq.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    buttonDownload.callOnClick();
                }
            });


        }


        /**
         * Starts the topic after the last played one and reports whether it did. It returns false
         * past the end of the list, for a status "2" topic, or when the topic has no stored path.
         * Example: with 5 topics and position 4, the increment gives 5, which is at least the
         * size, so it returns false.
         */
        public boolean autoPlay() {


            playButtonPosition++;
            if (playButtonPosition >= topicList.size()) {
                isNextVideoAvailable = false;
                Log.d("###", "last video");
                return false;
            }

            Topic topic = topicList.get(playButtonPosition);
            Video video = videoTableHelper.getVideo(topic.getData_video_id());

            if (topic.getStatus().equalsIgnoreCase("2")) {
                isNextVideoAvailable = false;
                Log.d("###", "mcq video");
                return false;
            }

            if (video != null) {
                Log.d("###", "video available");

            } else {

                // With no saved video row for the next topic, the running player is closed and
                // full volume is restored, then the path lookup below still runs.
                VideoPlayerActivity.getInstance().finish();
                Log.d("###", "video not available");
                if (mediaPlayer != null) {
                    mediaPlayer.setVolume(1, 1);
                }
            }


            paymentList=paymentTableHelper.getValidPayment(DisplayUnitsActivity.subIdFromDisplaySubjectsActivity);


            // isNextVideoAvailable is cleared on an empty payment list, but the path lookup and
            // launch below still run.
            if (paymentList != null && paymentList.size() <= 0) {
                isNextVideoAvailable = false;
            }


            if (topicList != null) {


                vid = topic.getData_video_id();
                topicid = topic.getTopic_id();
                unitid = topic.getUnit_id();
                playingVideoName = topic.getTopic_name();

                dataVideoIdforMCQ = topic.getData_video_id();

                if (videoTableHelper != null)
                    actualStoragePath = videoTableHelper.getDeviceStoragePath(topic.getData_video_id());
                else {
                    videoTableHelper = new VideoTableHelper(MainActivity.context);
                    actualStoragePath = videoTableHelper.getDeviceStoragePath(topic.getData_video_id());
                }
                if (actualStoragePath != null) {


                    // Same bookkeeping as a manual play: redraw the old last-watched card, then
                    // save the new topic id and position.
                    int lastVideoPosition = Integer.parseInt(settings.getString(LAST_CARDPOSITION, "-2"));
                    adapter.notifyItemChanged(lastVideoPosition);

                    editor.putString(LAST_VIDEO, "" + topic.getTopic_id());
                    editor.putString(LAST_CARDPOSITION, "" + playButtonPosition);
                    editor.commit();


                    chapterContext.startActivity(new Intent(chapterContext, VideoViewActivity.class));
                    isNextVideoAvailable = true;
                    Log.d("###", "playing next video");

                    return true;

                }
            }

            // No playable next topic, so every card is redrawn and false is returned.
            adapter.notifyDataSetChanged();
            isNextVideoAvailable = false;
            return false;

        }

        /**
         * Blocking spinner shown for the first download of a batch; MCQ-only subjects get their
         * own message.
         */
        public void showProgressDialog() {
            if (subjectt.getInternship() == 2) {
                progressDialog = ProgressDialog.show(chapterContext, "", "Downloading MCQs...", true);

            } else {
                progressDialog = ProgressDialog.show(chapterContext, "", "Preparing...", true);

            }
        }

        /**
         * Needs showProgressDialog to have run first, because progressDialog is only created
         * there.
         */
        public void dismissProgressDialog() {
            if (progressDialog.isShowing())
                progressDialog.dismiss();
        }

        /**
         * Adds one topic to the download queue. It returns early when a video row already exists
         * or a task for the same topic id is already in downloadingList. The first download of a
         * batch also shows the spinner, sets up notification 999, and relaxes StrictMode on the
         * calling thread.
         */
        public void startDownload(int position) {
            Topic topic = topicList.get(position);
            Video video = videoTableHelper.getVideo(topic.getData_video_id());
            if (video != null) {
                Log.d("###", "video available");
                return;
            }


            for (int flagC = 0; flagC < downloadingList.size(); flagC++) {
                if (topic.getTopic_id() == downloadingList.get(flagC).topic.getTopic_id()) {
                    return;
                }
            }

            isAvailableToDownload = true;
            asytaskFinished = false;
            downloading = true;


            if (downloadCount == 0) {
                showProgressDialog();

                if (android.os.Build.VERSION.SDK_INT > 9) {
                    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                    StrictMode.setThreadPolicy(policy);
                }


                // Notification on channel "mn" with id 999. Later updates reuse the same id, so
                // one notification shows progress for the whole batch.
                builder = new NotificationCompat.Builder(chapterContext, "mn")
                        .setContentTitle("Downloading...")
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setAutoCancel(true)
                        .setContentText("0%")
                        .setOnlyAlertOnce(true)
                        .setProgress(0, 0, false)
                        .setOngoing(false);
                builder.setProgress(100, 0, false);
                managerCompat.notify(999, builder.build());

            }


            // Set before the DownloadFile is constructed, because its constructor reads
            // cardPosition to pick the topic.
            cardPosition = position;
            downloadCount++;

            // The notification is updated before totalProgress is recalculated below, so it shows
            // the previous batch value.
            if (totalProgress == 100) {
                totalProgress = 99;
            }
            builder.setProgress(100, totalProgress, false);
            builder.setContentTitle("Downloading... (" + downloadingCount + "/" + downloadCount + ")");
            builder.setContentText(totalProgress + "%");
            managerCompat.notify(999, builder.build());

            try {
                // Batch percent is (finished files × 100 + current percent) / files queued.
                // Example: downloadingCount 1, progress 40 and downloadCount 2 give 20.
                totalProgress = ((downloadingCount - 1) * 100 + progress) / downloadCount;
            } catch (Exception e) {
                totalProgress = 0;
            }
            progressBar2.setText(totalProgress + "%      (" + downloadingCount + "/" + downloadCount + ")");

            // AsyncTask.execute runs tasks one after another on a shared serial executor, so each
            // new task waits as "inqueue" until the earlier ones finish.
            DownloadFile downloadFile = new DownloadFile();
            downloadFile.execute();
            downloadingList.add(downloadFile);
            Log.d("@@@ downloading List", "" + downloadingList.size());
            changedInStatus();


        }

        /**
         * Downloads one topic's file and then its MCQ data. position and topic are fixed at
         * construction; retryDownload overwrites both on copies, since a task can only run once.
         */
        public class DownloadFile extends AsyncTask<String, String, String> {

            JSONObject json;
            int position = cardPosition;
            public Topic topic;

            public DownloadFile() {

                // Uses the card recorded in cardPosition at construction, not the holder's current
                // adapter position.
                topic = topicList.get(cardPosition);


            }

            /**
             * Runs when cancel(true) was called, as doInBackground does on seeing a cancel status,
             * and records the cancelled state again.
             */
            @Override
            protected  void onCancelled () {
                super.onCancelled();
                asytaskFinished = true;
                Log.d("#@!"+PREFS_KEY_DOWNLOAD + topic.getData_video_id(), "cancel");
                editor.putString(PREFS_KEY_DOWNLOAD + topic.getData_video_id() + curr, "cancel");
                editor.commit();

            }
            /**
             * Marks the video as queued and shows the shared bar before the task waits its turn on
             * the executor.
             */
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                Log.d("devlog","pre d");

                Log.d("#@!"+PREFS_KEY_DOWNLOAD + topic.getData_video_id(), "inqueue");
                editor.putString(PREFS_KEY_DOWNLOAD + topic.getData_video_id() + curr, "inqueue");
                editor.commit();


                if (!(subjectt.getInternship() == 2)) {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar2.setVisibility(View.VISIBLE);

                    progressBar.setProgress(0);
                }

                // A full refresh lets the clicked card show its cancel button right away.
                adapter.notifyDataSetChanged();

            }

            /**
             * Runs off the main thread. Order of work: check for cancellation, mark "downloading",
             * fetch the metadata, stream the file, save the video row, then sync MCQ data. Every
             * failure returns "Something went wrong" and sets failed.
             */
            @SuppressLint("WrongThread")
            @Override
            protected String doInBackground(String... f_url) {

                Log.d("devlog","do d");

                storagePath = StorageSelector.getStoragePath();
                storageDir = new File(storagePath);

                try {

                    // A cancel written while this task was still queued stops it before any
                    // network work.
                    if (settings.getString(PREFS_KEY_DOWNLOAD + topic.getData_video_id() + curr, "").equalsIgnoreCase("cancel")) {
                        this.cancel(true);
                        return "Something went wrong";
                    }
                    Log.d("#@!"+PREFS_KEY_DOWNLOAD + topic.getData_video_id(), "downloading");
                    editor.putString(PREFS_KEY_DOWNLOAD + topic.getData_video_id() + curr, "downloading");
                    editor.commit();


                    if (!storageDir.exists()) {
                        storageDir.mkdirs();
                    }
                    // Continues only when online and the batch was not emptied by cancels.
                    // Publishing "-1" triggers onProgressUpdate, which dismisses the spinner; that
                    // method reads the static progress, not the published value.
                    if (ConnectivityReceiver.isConnected() && !(downloadCount < downloadingCount)) {
                        Log.d("#@!inDoIn", "publish called");
                        publishProgress("-1");
                        isConnection = true;
                        buttonDownloadPressed = true;
                        cardDownloadDataVideoID = topic.getData_video_id();
                        cardDownloadTopicID = topic.getTopic_id();
                        cardDownloadUnitID = topic.getUnit_id();

                        String url = "http://www.video-courses.example/web/index.php?r=jflipgradupdater/videos";

                        HashMap<String, String> params = new HashMap<>();
                        Log.d("v_id", String.valueOf(topic.getData_video_id()));
                        params.put("data_id", String.valueOf(topic.getData_video_id()));
                        // Subjects with sem id 100 ask a different endpoint, sending the same
                        // data_id parameter.
                        if (subjectt.getSem_id() == 100) {
                            url = "http://www.video-courses.example/web/index.php?r=jdepartment/videos";
                            jsonResponse = JSONParser.makeHttpRequest(url, params);
                        } else {

                            jsonResponse = JSONParser.makeHttpRequest(url, params);
                        }

                        json = new JSONObject(jsonResponse);
                        Log.d("v_desc++--", json.toString());
                        Log.d("video_file_path", json.getJSONArray("data").toString());

                        // The file path comes from the first element of "data"; a missing key
                        // throws JSONException, which the outer catch turns into a failure.
                        videoFilePath = json.getJSONArray("data").getJSONObject(0).getString("video_file_path");

                        Log.d("SIZEEEE", json.getJSONArray("data").getJSONObject(0).getString("video_size"));


                        if (videoFilePath != null) {

                            // The bare prefix key is read here. Unless it says "paused" while
                            // backPressed is false, backPressed is cleared and the path is
                            // appended; in that paused case the path is appended only when the
                            // network is marked accessible.
                            if (!(settings.getString("empty", null) != null && settings.getString("empty", null).equalsIgnoreCase("paused") && !backPressed)) {
                                backPressed = false;
                                if (!downloadUrl.contains("uploads"))
                                    downloadUrl += videoFilePath;
                            } else {
                                if (ConnectivityReceiver.isNetAccessible) {
                                    if (!downloadUrl.contains("uploads"))
                                        downloadUrl += videoFilePath;
                                }
                            }
                            try {

                                // Splits the name from the path's last segment. Example:
                                // ".../lesson1.mp4" gives "lesson1.mp4", ".mp4" and "lesson1". A
                                // name with no dot makes substring(-1) throw, which ends in the
                                // failure branch.
                                fullFileName = (baseUrl + videoFilePath).substring((baseUrl + videoFilePath).lastIndexOf("/") + 1);
                                fileExtension = fullFileName.substring(fullFileName.lastIndexOf("."));
                                fileName = fullFileName.substring(0, fullFileName.lastIndexOf("."));
                                Log.d("File ::", fullFileName);
                                Log.d("fileExt ::", fileExtension);
                                Log.d("filename ::", fileName);
                                Log.d("videopath ::", videoFilePath);
                            } catch (Exception e) {
                                e.printStackTrace();
                                downloadFailed = true;
                                ConnectivityReceiver.isNetAccessible = false;
                                // View changes must run on the main thread, so the UI reset is
                                // posted to the main looper from this background thread.
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {

                                        dismissProgressDialog();
                                        makeDownloadButtonVisible();
                                    }
                                });
                                failed = true;
                                return "Something went wrong";


                            }

                        } else {
                            hasVideo = false;

                        }
                        downloadFailed = false;

                        Log.d("Url ::", baseUrl + videoFilePath);

                        // The nested try/finally blocks close the output, then the input, and then
                        // disconnect, even when reading fails.
                        URL url2 = new URL(baseUrl + videoFilePath);

                        URLConnection conection = url2.openConnection();


                        try {
                        conection.connect();
                        Log.d(":: ", "connection successful");

                        // Returns -1 when the server sends no length; the percent calculation
                        // below then stays at 0.
                        int lenghtOfFile = conection.getContentLength();
                        Log.d("Length of file:: ", String.valueOf(lenghtOfFile));
                        InputStream input = new BufferedInputStream(conection.getInputStream(), 8192);
                        Log.d(":: ", "Input stream created");
                        try {


                        File path = new File(storageDir.getAbsolutePath());
                        path = path.getAbsoluteFile();
                        Log.d("Path is ::", String.valueOf(path.getAbsolutePath()));

                        if (!path.exists()) {
                            path.mkdir();
                            Log.d((":"), "Folder created***");
                        } else {
                            Log.d((":"), "Folder exist***");
                        }


                        Log.d((":"), "OutputStream creating***");
                        // Written as name plus extension directly under the storage directory,
                        // replacing any file with the same name.
                        OutputStream output = new FileOutputStream(storageDir.getAbsolutePath() + File.separator + fileName + fileExtension);
                        Log.d((":"), "OutputStream created***");
                        try {
                        byte data[] = new byte[1024];
                        long total = 0;
                        int count;

                        // Per-file progress starts at 0 so the batch formula and the card ring
                        // begin fresh for each file.
                        pause = false;
                        progress = 0;


                        // Streams only if the status is still "downloading"; a cancel that arrives
                        // between the two writes skips the loop.
                        if (settings.getString(PREFS_KEY_DOWNLOAD + topic.getData_video_id() + curr, "").equalsIgnoreCase("downloading")) {


                            while ((count = input.read(data)) != -1) {
                                // Checked before every 1 KB chunk, so a cancel takes effect within
                                // one read; the task also removes itself from the queue.
                                if (settings.getString(PREFS_KEY_DOWNLOAD + topic.getData_video_id() + curr, "").equalsIgnoreCase("cancel")) {
                                    downloadingList.remove(this);
                                    Log.d("@@@ downloading List", "" + downloadingList.size());
                                    break;
                                }

                                total += count;
                                // total is a long, so total*100 cannot overflow on large files.
                                // Example: 512000 of 1024000 bytes gives 50.
                                progress = lenghtOfFile > 0 ? (int) (total * 100 / lenghtOfFile) : 0;
                                publishProgress("" + progress);

                                output.write(data, 0, count);

                                // Integer division reaches 100 only once total equals the reported
                                // length, so the row is saved when the last bytes arrive.
                                if (progress == 100) {
                                    saveVideoFromJson(json);
                                    videoProgress = 100;
                                }

                            }
                            // With no known length, progress never reaches 100, so the row is
                            // saved once the stream ends.
                            if (count == -1 && lenghtOfFile <= 0) {
                                saveVideoFromJson(json);
                                videoProgress = 100;
                            }
                        }

                        output.flush();
                        } finally {
                        output.close();
                        }
                        } finally {
                        input.close();
                        }
                        } finally {
                        if (conection instanceof HttpURLConnection) {
                            ((HttpURLConnection) conection).disconnect();
                        }
                        }

                        // After the file, the MCQs for the same video are fetched. Any error in
                        // this block is only logged, so the download still counts as done.
                        Log.d("devlog","do mcq");

                        List<User> usersList = new UserTableHelper(appContext).getAllUsers();
                        mcqTableHelper = new McqTableHelper(appContext);
                        HashMap<String, String> params2 = new HashMap<>();


                        try {
                            if (ConnectivityReceiver.isConnected()) {
                                //UserID who is currently logged in the current app.
                                Integer uid = usersList.get(0).getId();

                                //Checking for Attempt and Config Response Table, if there is data in this table or not.
                                McqAttemptTableHelper attemptTableHelper = new McqAttemptTableHelper(appContext);
                                ConfigTableHelper configTableHelper = new ConfigTableHelper(appContext);

                                String isAttemptEmpty = attemptTableHelper.isAttemptEmpty() ? "yes" : "no";
                                String isConfigEmpty = configTableHelper.isConfigEmpty() ? "yes" : "no";

                                // Request parameters for the MCQ endpoint
                                params2.put("uid", uid.toString());
                                params2.put("is_attempt_empty", "" + isAttemptEmpty);
                                params2.put("is_config_empty", "" + isConfigEmpty);
                                // Uses the static id set above for this topic rather than the
                                // task's own field.
                                params2.put("data_video_id", "" + cardDownloadDataVideoID);


                                // Populate local MCQ, attempt and config data from the response
                                jsonResponse = JSONParser.makeHttpRequest("https://video-courses.example/web/index.php?r=jflipgradmcq/getmcqbyvideoid", params2);
                                Log.d("devlog : SubjectID", "Just hitted url : " + jsonResponse);
                                json = new JSONObject(jsonResponse);
                                Log.d("devlog :jsonObject", json.toString());

                                JSONArray mcqJSONArr = json.getJSONArray("data");
                                if (mcqJSONArr.length() != 0) {
                                    UpdateMcqBackgroundTask.populateMcqData(mcqJSONArr, appContext);
                                }

                                // Server attempt and config data are loaded only into empty local
                                // tables, so existing local rows are not overwritten.
                                if(attemptTableHelper.isAttemptEmpty()) {
                                    JSONArray mcqAttemptJSONArr = json.getJSONArray("attempt");
                                    if (mcqAttemptJSONArr.length() != 0) {
                                        UpdateMcqBackgroundTask.populateAttemptData(mcqAttemptJSONArr, appContext);
                                    }
                                }

                                if(configTableHelper.isConfigEmpty()) {
                                    JSONArray mcqConfigJSONArr = json.getJSONArray("config");
                                    if (mcqConfigJSONArr.length() != 0) {
                                        UpdateMcqBackgroundTask.populateConfigData(mcqConfigJSONArr, appContext);
                                    }
                                }


                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            System.out.println("devlog : " + e);
                        }


                        failed = false;
                        return "Downloading done";
                    } else {
                        // Offline, or the batch was emptied by cancels: the whole batch is marked
                        // failed and the card goes back to download.
                        failed = true;
                        downloadFailed = true;
                        ConnectivityReceiver.isNetAccessible = false;
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                makeDownloadButtonVisible();
                            }
                        });
                        return "Something went wrong";
                    }

                } catch (Exception e) {
                    Log.e("#@!Error: ", "" + e.getMessage());
                    isConnection = false;
                    failed = true;
                    return "Something went wrong";
                }

            }

            /**
             * Runs on the main thread with three outcomes. A failed batch resets the counters and
             * puts the video back to "inqueue". A cancelled video may close the batch. A finished
             * video sets "play" and either moves to the next file or closes the batch.
             */
            @Override
            protected void onPostExecute(String result) {
                Log.d("devlog", "post d");


                super.onPostExecute(result);
                int c = 0;
                progress = 0;
                MyViewHolder.this.circularProgress.setVisibility(View.INVISIBLE);

                // Dismisses the spinner when the network was marked inaccessible or this holder
                // recorded a failure.
                if (!ConnectivityReceiver.isNetAccessible || MyViewHolder.this.downloadFailed) {
                    c = downloadCount;
                    c = downloadingCount;
                    dismissProgressDialog();
                }

                // The status goes back to "inqueue", so binding still shows a cancel button while
                // the bar waits for the network.
                if (failed) {

                    progressBar2.setVisibility(View.VISIBLE);
                    progressBar.setProgress(0);
                    progressBar2.setText("Waiting for Network...");
                    progressBar.setVisibility(View.VISIBLE);
                    downloadingCount = 1;
                    downloadCount = 0;
                    cardDownloadUnitID = -1;
                    Log.d("#@!"+PREFS_KEY_DOWNLOAD + topic.getData_video_id(), "inqueue");
                    editor.putString(PREFS_KEY_DOWNLOAD + topic.getData_video_id() + curr, "inqueue");
                    editor.commit();
                    Toast.makeText(chapterContext, "Check your Internet connection", Toast.LENGTH_LONG).show();
                    adapter.notifyDataSetChanged();
                    return;
                }

                if (settings.getString(PREFS_KEY_DOWNLOAD + topic.getData_video_id() + curr, "").equalsIgnoreCase("cancel")) {
                    // A running index above the remaining count means cancels left nothing after
                    // this file, so the bar and notification are reset.
                    if (downloadingCount > downloadCount) {

                        progressBar.setVisibility(View.INVISIBLE);
                        progressBar2.setVisibility(View.INVISIBLE);
                        progressBar.setProgress(0);
                        progressBar2.setText("Preparing...");
                        downloadingCount = 1;
                        downloadCount = 0;
                        cardDownloadUnitID = -1;

                        builder.setContentText("You can play downloaded videos in offline mode.");
                        builder.setOngoing(false);
                        builder.setContentTitle("Download Canceled.");
                        builder.setProgress(0, 0, false);
                        managerCompat = NotificationManagerCompat.from(chapterContext);
                        managerCompat.notify(999, builder.build());

                    } else {
                        progressBar2.setText(0 + "%      (" + downloadingCount + "/" + downloadCount + ")");
                        progressBar.setProgress(0);
                    }

                } else {

                    // A response with no file, or a failed save, shows the "not available" dialog
                    // unless the no-connection dialog is already up.
                    if (!hasVideo) {
                        if (!alertDialogFlag)
                            showAlertDialog2();
                        alertDialogFlag = false;
                    }
                    asytaskFinished = true;

                    // videoProgress is 100 only after saveVideoFromJson ran for this file. The
                    // count check also covers a batch already emptied by cancels.
                    if (videoProgress == 100 || downloadCount < downloadingCount) {
                        progress = 0;
                        totalRetry = 0;
                        Log.d("#@!"+PREFS_KEY_DOWNLOAD + topic.getData_video_id(), "play");
                        editor.putString(PREFS_KEY_DOWNLOAD +topic.getData_video_id() + curr, "play");
                        editor.commit();
                        // The last file of the batch resets every counter, the reservation and the
                        // queue. Otherwise this file's size is released and the index moves on;
                        // for example "2/3" becomes "3/3".
                        if (downloadingCount >= downloadCount) {
                            isNotification = false;
                            progressBar.setVisibility(View.INVISIBLE);
                            progressBar2.setVisibility(View.INVISIBLE);
                            progressBar.setProgress(0);
                            progressBar2.setText("Preparing");
                            downloadingCount = 1;
                            downloadCount = 0;
                            cardDownloadUnitID = -1;
                            reqiredSizeInMB = 0;
                            downloadingList.clear();

                            Log.d("@@@ downloading List", "" + downloadingList.size());
                        } else {

                            int videosSize = 30;
                            try {
                                videosSize = Integer.parseInt(topic.getVideo_size());
                            } catch (Exception e) {}
                            reqiredSizeInMB -= videosSize;
                            downloadingList.remove(MyViewHolder.DownloadFile.this);
                            downloadingCount++;
                            progressBar2.setText(MyViewHolder.totalProgress + "%      (" + downloadingCount + "/" + downloadCount + ")");
                        }

                        buttonDownloadPressed = false;
                        buttonPauseVisible = false;
                        buttonResumeVisible = false;
                        Log.d("#@!"+PREFS_KEY_DOWNLOAD + topic.getData_video_id(), "play");
                        editor.putString(PREFS_KEY_DOWNLOAD +topic.getData_video_id() + curr, "play");
                        editor.commit();


                        // Starts UpdateTopicCountBackgroundTask with a null argument after each
                        // completed file.
                        new UpdateTopicCountBackgroundTask(null).execute();


                        videoProgress = 0;
                        adapter.notifyDataSetChanged();
                    }
                    downloading = false;

                }
                // For subjects other than internship 2, the spinner is closed here if it is still
                // showing.
                if (!(subjectt.getInternship() == 2) && progressDialog.isShowing())
                    progressDialog.dismiss();
                changedInStatus();


            }

            /**
             * Ignores the published value and reads the shared progress field. It closes the
             * spinner on the first update and redraws only this card when progress changes to a
             * multiple of 3. It recalculates the batch percent, clamped to 1..99, and refreshes
             * the notification only when that value changes to 1, 4, 7 and so on, up to 97.
             */
            @Override
            protected void onProgressUpdate(String... values) {
                super.onProgressUpdate(String.valueOf(values));

                if (!(subjectt.getInternship() == 2) && progressDialog.isShowing() && progress >= 0)
                    progressDialog.dismiss();

                if (progress == 0) {
                    adapter.notifyDataSetChanged();

                }
                if (lastProgress != progress && (progress % 3 == 0)) {
                    adapter.notifyItemChanged(position);
                }

                try {

                    // Example: downloadingCount 2, progress 50 and downloadCount 3 give (100 + 50)
                    // / 3 = 50.
                    totalProgress = ((downloadingCount - 1) * 100 + progress) / downloadCount;

                } catch (Exception e) {
                    totalProgress = 0;
                }
                if (totalProgress == 0) totalProgress = 1;

                if (totalProgress == 100) totalProgress = 99;

                if (!(subjectt.getInternship() == 2)) {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar2.setVisibility(View.VISIBLE);
                    progressBar.setProgress(totalProgress);
                    progressBar2.setText(totalProgress + "%      (" + downloadingCount + "/" + downloadCount + ")");
                }

                if ((totalProgress != lastTotalProgress) && (totalProgress % 3 == 1)) {
                    builder.setProgress(100, totalProgress, false);
                    builder.setContentTitle("Downloading... (" + downloadingCount + "/" + downloadCount + ")");
                    builder.setContentText(totalProgress + "%");
                    managerCompat.notify(999, builder.build());
                }
                lastProgress = progress;
                lastTotalProgress = totalProgress;


            }

        }


        /**
         * Replaces every task in downloadingList with a fresh copy of the same topic and position
         * and runs it, since a finished AsyncTask cannot be executed again. Mode 0, manual, first
         * checks the connection and adds to downloadCount; mode 1, automatic, resets downloadCount
         * to 0 so it ends equal to the list size.
         */
        public void retryDownload(int mode) {
            try {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        switch (mode) {
                            // Manual
                            case 0:

                                // Offline, so the no-connection dialog is shown instead, and its
                                // Retry button calls this method again.
                                if (!ConnectivityReceiver.isConnected())
                                    showAlertDialog();
                                else {
                                    progressBar2.setVisibility(View.VISIBLE);
                                    progressBar.setProgress(0);
                                    progressBar2.setText("Preparing...");
                                    progressBar.setVisibility(View.VISIBLE);


                                    for (int flagN = 0; flagN < downloadingList.size(); flagN++) {

                                        final DownloadFile download = downloadingList.get(flagN);
                                        downloadCount++;
                                        final DownloadFile downloadFile = new DownloadFile();
                                        downloadFile.position = download.position;
                                        downloadFile.topic = download.topic;
                                        downloadingList.set(flagN, downloadFile);
                                        downloadFile.execute();
                                        adapter.notifyDataSetChanged();

                                    }
                                }
                                Log.d("@@@", "manual retry");
                                break;

                            // Auto
                            case 1:
                                downloadCount = 0;

                                for (int flagN = 0; flagN < downloadingList.size(); flagN++) {
                                    final DownloadFile download = downloadingList.get(flagN);
                                    downloadCount++;
                                    DownloadFile downloadFile = new DownloadFile();
                                    downloadFile.position = download.position;
                                    downloadFile.topic = download.topic;
                                    downloadingList.set(flagN, downloadFile);
                                    downloadFile.execute();
                                    adapter.notifyDataSetChanged();

                                }
                                totalRetry = 0;
                                Log.d("@@@" + "autoRetry", "" + totalRetry);

                            default:
                                break;
                        }
                    }
                });
            } catch (Exception e) {
                Log.d("@@@", "exception in for loop: " + e);


            }
        }

        /**
         * No-connection dialog. OK empties the queue and Retry calls retryDownload(0). If show()
         * throws, isDownloadFailed defers the failure dialog to the next bind and a toast appears
         * instead.
         */
        public void showAlertDialog() {
            alertDialogFlag = true;
            alertDialogBuilder = new AlertDialog.Builder(chapterContext);

            // set title
            alertDialogBuilder.setTitle("Oops!!!");

            // set dialog message
            alertDialogBuilder
                    .setMessage("Please check your INTERNET connection...You can watch it in OFFLINE mode once downloaded...")
                    .setCancelable(false)


                    .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            downloadingList.clear();
                            totalRetry = 0;
                            Log.d("@@@ downloading List", "" + downloadingList.size());
                        }
                    })
                    .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            retryDownload(0);
                            totalRetry = 0;
                        }
                    });

            // create alert dialog
            alertDialog = alertDialogBuilder.create();
            try {
                alertDialog.show();
            } catch (Exception e) {

                isDownloadFailed = true;
                Toast.makeText(MainActivity.context, "Download Fail", Toast.LENGTH_LONG).show();
            }
        }


        /**
         * Shown by onPostExecute when the response had no file path or the video row could not be
         * saved.
         */
        public void showAlertDialog2() {
            alertDialogBuilder = new AlertDialog.Builder(chapterContext);

            // set title
            alertDialogBuilder.setTitle("Oops!!!");

            // set dialog message
            alertDialogBuilder
                    .setMessage("Either Video is NOT AVAILABLE or Technical Issue...Please RETRY Downloading")
                    .setCancelable(false)


                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // if this button is clicked, just close
                            // the dialog box and do nothing
                        }
                    });

            // create alert dialog
            alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }

        /**
         * Shown by the download click when free space is not above the reserved total plus 50 MB.
         */
        public void showAlertDialog3() {
            alertDialogBuilder = new AlertDialog.Builder(chapterContext);

            // set title
            alertDialogBuilder.setTitle("Insufficient Storage!!!");

            // set dialog message
            alertDialogBuilder
                    .setMessage("Create some space for downloading more videos...")
                    .setCancelable(false)


                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // if this button is clicked, just close
                            // the dialog box and do nothing
                        }
                    });

            // create alert dialog
            alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }

        /**
         * Shown by the download and play clicks when the payment list for the subject is empty.
         */
        public void showAlertDialog4() {
            alertDialogBuilder = new AlertDialog.Builder(chapterContext);

            // set title
            alertDialogBuilder.setTitle("Oops!!!");

            // set dialog message
            alertDialogBuilder
                    .setMessage("Please go to the subject page and make payment!!!")
                    .setCancelable(false)


                    .setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // if this button is clicked, just close
                            // the dialog box and do nothing
                        }
                    });
            // create alert dialog
            alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }

        /**
         * Shown during binding after isDownloadFailed was set; it has the same OK and Retry
         * behaviour as the no-connection dialog.
         */
        public void showAlertDialogFailed() {
            alertDialogBuilder = new AlertDialog.Builder(chapterContext);

            // set title
            alertDialogBuilder.setTitle("Oops!!! Download Failed !!");

            // set dialog message
            alertDialogBuilder
                    .setMessage("Please check your INTERNET connection..")
                    .setCancelable(false)


                    .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            downloadingList.clear();
                            totalRetry = 0;
                            Log.d("@@@ downloading List", "" + downloadingList.size());
                        }
                    })
                    .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            retryDownload(0);
                            totalRetry = 0;
                        }
                    });

            // create alert dialog
            alertDialog = alertDialogBuilder.create();
            try {
                alertDialog.show();
            } catch (Exception e) {
                isDownloadFailed = true;
                Toast.makeText(MainActivity.context, "Download Fail", Toast.LENGTH_LONG).show();
            }
        }


        /**
         * Removes queued tasks whose topic name matches this card's topic and releases each one's
         * size reservation, using 30 MB when the size cannot be parsed.
         */
        private void removeFromDownloadingList() {
            Topic topic = topicList.get(getAdapterPosition());
            for (int flagN = 0; flagN < downloadingList.size(); flagN++) {
                if (downloadingList.get(flagN).topic.getTopic_name().equals(topic.getTopic_name())) {
                    int videosSize = 30;
                    try {
                        videosSize = Integer.parseInt(downloadingList.get(flagN).topic.getVideo_size());
                    } catch (Exception e) {}
                    downloadingList.remove(flagN);
                    reqiredSizeInMB -= videosSize;
                    Log.d("@@@", "removed" + topic.getTopic_name() + " list size" + downloadingList.size());
                }
            }
        }

        /**
         * Builds a Video from the first "data" element and stores it as downloaded, with the path
         * set to the storage path plus "/" plus the file name. The master course id is parsed and
         * then set to 0. A JSONException clears hasVideo; a failed number parse propagates to
         * doInBackground's catch.
         */
        private void saveVideoFromJson(JSONObject jsonObject) {
            try {

                if (jsonObject.getJSONArray("data").getJSONObject(0) != null) {

                    video = new Video();
                    video.setData_video_id(Integer.parseInt(jsonObject.getJSONArray("data").getJSONObject(0).getString("data_video_id")));
                    video.setMaster_course_id(Integer.parseInt(jsonObject.getJSONArray("data").getJSONObject(0).getString("master_course_id")));
                    video.setMaster_course_id(0);
                    video.setVideo_name(jsonObject.getJSONArray("data").getJSONObject(0).getString("video_name"));
                    video.setVideo_desc(jsonObject.getJSONArray("data").getJSONObject(0).getString("video_desc"));
                    video.setVideo_file_path(jsonObject.getJSONArray("data").getJSONObject(0).getString("video_file_path"));
                    video.setCreated_datetime(jsonObject.getJSONArray("data").getJSONObject(0).getString("created_datetime"));
                    video.setUpdated_datetime(jsonObject.getJSONArray("data").getJSONObject(0).getString("updated_datetime"));
                    video.setCreated_by(jsonObject.getJSONArray("data").getJSONObject(0).getString("created_by"));
                    video.setUpdated_by(jsonObject.getJSONArray("data").getJSONObject(0).getString("updated_by"));
                    video.setDownloaded(1);
                    video.setDeviceStoragePath(storagePath + "/" + fullFileName);
                    Log.d("BVVVVV-",  video.getDeviceStoragePath());
                    new VideoTableHelper(MainActivity.context).insertVideo(video);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                e.printStackTrace();
                hasVideo = false;

            }

        }

        /**
         * Status "0" shows the video icon, "1" the PDF icon, and any other value the MCQ icon.
         */
        public void makePlayButtonVisible(Topic topic) {
            buttonName.setText("PLAY");
            buttonDownload.setVisibility(View.GONE);


            if (topic.getStatus().equalsIgnoreCase("0"))
                buttonPlay.setBackgroundResource(R.drawable.play_11);
            else if (topic.getStatus().equalsIgnoreCase("1"))
                buttonPlay.setBackgroundResource(R.drawable.pdf);
            else
                buttonPlay.setBackgroundResource(R.drawable.mcq_11);

            buttonPlay.setVisibility(View.VISIBLE);
            buttonCancel.setVisibility(View.GONE);
            circularProgress.setVisibility(View.GONE);
        }

        public void makeDownloadButtonVisible() {
            buttonName.setText("DOWNLOAD");
            buttonDownload.setVisibility(View.VISIBLE);
            buttonPlay.setVisibility(View.GONE);
            buttonCancel.setVisibility(View.GONE);
            circularProgress.setVisibility(View.GONE);
        }

        /**
         * Leaves the progress ring unchanged; binding makes it visible separately while a file is
         * streaming.
         */
        public void makeCancelButtonVisible() {
            buttonName.setText("CANCEL");
            buttonDownload.setVisibility(View.GONE);
            buttonCancel.setVisibility(View.VISIBLE);
            buttonPlay.setVisibility(View.GONE);
        }


    }

}
