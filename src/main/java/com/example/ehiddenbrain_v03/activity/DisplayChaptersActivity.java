/*
 * Shows the topics of one unit as a list, either its videos or its PDFs, and runs the bulk
 * download, cancel and delete actions on that list. Topics are read from TopicTableHelper for
 * unitIdFromDisplayUnitsActivity, sorted by rank and handed to a fresh ChaptersAdapter on
 * creation, on every resume and on every tab click. Most state is kept in public static fields, so
 * it outlives each activity object and other classes can reach it; ChaptersAdapter's own static
 * holders and counters are read and changed here too. Download progress goes to one notification,
 * id 999 on channel "mn", and a self-restarting CountDownTimer watches for network recovery and
 * for completion. Battery optimisation exemption is treated as the download permission: without
 * it, Download All first opens the system request and replays the click when the user returns with
 * RESULT_OK.
 */
package com.example.ehiddenbrain_v03.activity;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.ehiddenbrain_v03.R;
import com.example.ehiddenbrain_v03.adapter.ChaptersAdapter;
import com.example.ehiddenbrain_v03.adapter.SubjectsAdapterNew;
import com.example.ehiddenbrain_v03.background.DownloadService;
import com.example.ehiddenbrain_v03.database.ConfigTableHelper;
import com.example.ehiddenbrain_v03.database.McqTableHelper;
import com.example.ehiddenbrain_v03.database.TopicTableHelper;
import com.example.ehiddenbrain_v03.database.VideoTableHelper;
import com.example.ehiddenbrain_v03.pojo.Config;
import com.example.ehiddenbrain_v03.pojo.Payment;
import com.example.ehiddenbrain_v03.pojo.Topic;
import com.example.ehiddenbrain_v03.receiver.ConnectivityReceiver;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

/**
 * Each onCreate overwrites instance, chapterContext, the button and view statics and adapter, so
 * static callers act on the most recently created screen.
 */
public class DisplayChaptersActivity extends AppCompatActivity {

    /**
     * Static so onActivityResult can replay a Download All click through downloadAll.callOnClick()
     * once the exemption is granted.
     */
    public static Button deleteAll;
    public static Button downloadAll;
    public static Button cancelAll;
    /**
     * manager and channel are assigned only on Android O and later; managerCompat is what posts
     * the notifications.
     */
    public static NotificationManager manager;
    public static NotificationChannel channel;
    /**
     * Built once, by the first Download All that finds something to queue, and then reused for
     * every later update of notification 999, including those from the timer and from Cancel All.
     */
    public static NotificationCompat.Builder builder;
    public static Random rand = new Random();
    /**
     * Mirrors the autoplay switch; starts true until the switch listener changes it.
     */
    public static boolean autoPlaying = true;
    public static boolean backPressed;
    static Boolean videoMode;
    /**
     * downloadCount is the number of queued items and downloadingCount is the 1-based number of
     * the current one; together they form the "(1/3)" part of the notification title, and the idle
     * pair is 1/0.
     */
    public static int downloadCount = 0;
    public static int downloadingCount = 1;
    /**
     * Chosen once, when the class is initialized, from 0 to 999998; it is appended to preference
     * keys so the cancel marks written here carry the same suffix for the life of the class.
     */
    public static final int curr = rand.nextInt(999999);
    public static boolean isConnection = false;
    /**
     * false asks the timer to post the "Download Complete." notice; the timer then sets it back to
     * true, so the notice is posted once for each time it is cleared.
     */
    public static boolean isNotification = true;
    /**
     * Cleared before Download All loops over the topics; if it is still false afterwards, the user
     * is told everything is already downloaded.
     */
    public static boolean isAvailableToDownload = false;
    public static AlertDialog alertDialog;
    public static AlertDialog.Builder alertDialogBuilder;
    public static Context chapterContext;
    /**
     * When true and the queue is not empty, the timer shows "Waiting for Network..." and retries
     * once the connection returns.
     */
    public static boolean failed = false;
    /**
     * Queue of pending downloads; several entries may share one topic id, and Cancel All removes
     * all of them together.
     */
    public static ArrayList<ChaptersAdapter.MyViewHolder.DownloadFile> downloadingList = new ArrayList<>();
    public static int unitIdFromDisplayUnitsActivity;
    public static TextView progressBar2;
    public static ProgressBar progressBar;
    public static boolean isDownloadFailed = false;
    public static Switch autoPlay;
    /**
     * Running total of queued download size in MB; Cancel All subtracts each removed entry, using
     * 30 when the topic's size text does not parse.
     */
    public static int reqiredSizeInMB = 0;
    public static boolean pause = false;
    public static String playingVideoName = "";
    public static boolean isNextVideoPopupShowing = false;
    /**
     * Static so a newly created chapter screen can cancel the timer started by an earlier one.
     */
    public static CountDownTimer retry;
    public static SharedPreferences settings;
    public static String UnitName = "Unit";
    public static TextView totalVideos;
    public static TextView unitName;
    public static TextView u1;
    public static TextView u2;
    public static String deviceName = "";
    public static String NOTE4 = "";
    /**
     * Scroll position restored after the list is built; back navigation resets it to 0 so the next
     * unit opens at the top.
     */
    public static int lastPosition = 0;
    public static boolean alertDialogDisplayed = false;
    static DisplayChaptersActivity instance;
    public static NotificationManagerCompat managerCompat;
    public static RecyclerView.Adapter adapter;
    Topic[] cards;
    Button videosButton;
    Button pdfButton;
    List<Topic> topics = new ArrayList<>();
    RecyclerView.LayoutManager layoutManager;
    private RecyclerView recyclerView;
    public static Intent intent11;
    public String packageName;
    public PowerManager pm;

    /**
     * Returns the last activity assigned in onCreate, or null if no chapter screen has been
     * created yet.
     */
    public static DisplayChaptersActivity getInstance() {
        return instance;
    }

    /**
     * Needs chapterContext and instance from a created screen; the dialog cannot be dismissed by
     * back or outside taps, and OK finishes the latest chapter screen.
     */
    public static void showAlertDialog() {
        alertDialogDisplayed = true;
        alertDialogBuilder = new AlertDialog.Builder(chapterContext);
        alertDialogBuilder.setTitle("Oops!!!");
        alertDialogBuilder
                .setMessage("Less storage space detected in SD card/Internal storage...Please make some space in SD card/Internal storage")
                .setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                getInstance().finish();
            }
        });
        alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1002) {
            if (resultCode == RESULT_OK) {
                HomeScreenActivity.isPermission = true;
                ChaptersAdapter.downloadHolder.startDownload(ChaptersAdapter.cardPosition);
            }
            if (resultCode == RESULT_CANCELED) {
                HomeScreenActivity.isPermission = false;
            }
        } else if (requestCode == 1001) {
            if (resultCode == RESULT_OK) {
                HomeScreenActivity.isPermission = true;
                downloadAll.callOnClick();
            }
            if (resultCode == RESULT_CANCELED) {
                HomeScreenActivity.isPermission = false;
            }
        }

    }

    @Override
    public void onBackPressed() {
        Log.d("RagsException", String.valueOf(DisplayUnitsActivity.contextUnit));

        lastPosition = 0;
        super.onBackPressed();
        backPressed = true;
        Log.d("AppState2-", "backPressed-" + String.valueOf(backPressed));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Log.d("AppState-", "onCreate1");
        Log.d("999999", "999999");
        setContentView(R.layout.activity_display_chapters);

        // The download service is started on every creation of this screen, before any list is
        // built.
        startService(new Intent(DisplayChaptersActivity.this, DownloadService.class));

        CollapsingToolbarLayout toolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.htab_collapse_toolbar);
        toolbarLayout.setTitle("I-SPIRIT");

        setSupportActionBar((Toolbar) findViewById(R.id.htab_toolbar));
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        Log.d("##", deviceName);
        videosButton = findViewById(R.id.videos);
        pdfButton = findViewById(R.id.pdf);
        u1 = findViewById(R.id.u1);
        u2 = findViewById(R.id.u2);
        u1.setVisibility(View.GONE);
        u2.setVisibility(View.GONE);
        unitName = findViewById(R.id.unit_name);
        totalVideos = findViewById(R.id.total_videos);

        // Prepares the battery optimization exemption request used before downloading
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // When the app is already exempt, intent11 stays an empty Intent and isPermission
            // becomes true, so Download All does not launch it.
            intent11 = new Intent();
            packageName = getPackageName();
            pm = (PowerManager) getSystemService(POWER_SERVICE);
            if (!pm.isIgnoringBatteryOptimizations(packageName)) {

                intent11.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                intent11.setData(Uri.parse("package:" + packageName));
                HomeScreenActivity.isPermission = false;
            } else {
                HomeScreenActivity.isPermission = true;
            }
        }
        // Any failure while building the list restarts the app at SplashScreen with the task
        // cleared. This screen is then finished and the code after the catch is skipped.
        try {
            // Restores the card array saved under "myCards" when the activity is being recreated.
            if (savedInstanceState != null) {
                cards = (Topic[]) savedInstanceState.getParcelableArray("myCards");
            }

            // chapterContext and instance are set here, so showAlertDialog and getInstance only
            // work after this point of a successful creation.
            chapterContext = DisplayChaptersActivity.this;
            instance = this;
            downloadAll = (Button) findViewById(R.id.download_all);
            cancelAll = (Button) findViewById(R.id.cancel_all);
            deleteAll = (Button) findViewById(R.id.delete_all);
            recyclerView = findViewById(R.id.recycler_view_chapter);

            progressBar = (ProgressBar) findViewById(R.id.progressBar1);
            progressBar2 = (TextView) findViewById(R.id.progressText);

            // The progress views start out visible; Cancel All hides them again and resets their
            // text to "Preparing...".
            progressBar.setVisibility(View.VISIBLE);
            progressBar2.setVisibility(View.VISIBLE);

            layoutManager = new LinearLayoutManager(this);
            DividerItemDecoration itemDecorator = new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL);
            recyclerView.addItemDecoration(itemDecorator);
            recyclerView.setLayoutManager(layoutManager);

            // Video mode is the default. A config row "videos/pdf" with value "0" keeps videos;
            // any other value, for example "1", switches to PDFs; no row at all keeps videos.
            videoMode = true;
            ConfigTableHelper configTableHelper = new ConfigTableHelper(chapterContext);
            Config config = configTableHelper.getConfigurationByKey("videos/pdf");
            if (config != null) {
                if (config.getConfig_value().equalsIgnoreCase("0")) {
                    videoMode = true;
                } else {
                    videoMode = false;
                }
            }
            // Both branches sort by topic rank, and the matching select method sets videoMode,
            // which onResume later uses to pick the same list.
            if (videoMode) {
                topics = new TopicTableHelper(MainActivity.context).getAllTopicVideos(unitIdFromDisplayUnitsActivity);
                Collections.sort(topics, new Comparator<Topic>() {
                    @Override
                    public int compare(Topic lhs, Topic rhs) {
                        return lhs.getTopic_rank().compareTo(rhs.getTopic_rank());
                    }
                });
                selectVideoTab();
            } else {
                topics = new TopicTableHelper(MainActivity.context).getAllUnitPdf(unitIdFromDisplayUnitsActivity);
                Collections.sort(topics, new Comparator<Topic>() {
                    @Override
                    public int compare(Topic lhs, Topic rhs) {
                        return lhs.getTopic_rank().compareTo(rhs.getTopic_rank());
                    }
                });
                selectPdfTab();
            }

            // Subjects with internship value 2 show no tab buttons and no tab markers at all.
            if (SubjectsAdapterNew.subjectt.getInternship() == 2) {
                pdfButton.setVisibility(View.GONE);
                videosButton.setVisibility(View.GONE);
                u1.setVisibility(View.GONE);
                u2.setVisibility(View.GONE);
            } else {
                pdfButton.setVisibility(View.VISIBLE);
                videosButton.setVisibility(View.VISIBLE);
            }

            // PREFS_NAME is an instance field, so it is already set here even though it is
            // declared below this method.
            settings = getSharedPreferences(PREFS_NAME, 0);

            // scrollToPosition uses lastPosition, which keeps its value between screens until back
            // navigation resets it.
            adapter = new ChaptersAdapter(topics, DisplayChaptersActivity.this);
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            recyclerView.scrollToPosition(lastPosition);

        } catch (Exception e) {
            // The new task starts at SplashScreen with the old task cleared, so this screen and
            // any screens below it are gone.
            e.printStackTrace();

            Log.d("Exception**", "displayChaptersActivity");
            Intent intent = new Intent(DisplayChaptersActivity.this, SplashScreen.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
            return;
        }

        // The channel id "mn" must match the one used when the notification builder is created in
        // Download All.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            channel = new NotificationChannel("mn", "Downloading Notification", NotificationManager.IMPORTANCE_DEFAULT);
            manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(channel);
        }
        managerCompat = NotificationManagerCompat.from(chapterContext);
        // Restarts itself on finish, checking every 5 seconds for network recovery and finished downloads
        // The timer of an earlier chapter screen is cancelled first, so only one runs.
        if (retry != null) {
            retry.cancel();
        }
        // A CountDownTimer fires its first tick right at start and the second about 5 seconds
        // later, then calls onFinish at 10 seconds, which starts it again, so the checks run for
        // as long as the timer is not cancelled.
        retry = new CountDownTimer(10000, 5000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Relies on builder already having been created by Download All before a download
                // can fail.
                if (failed && downloadingList.size() > 0) {
                    Log.d("$$$", "OnTick");
                    builder.setContentTitle("Waiting for Network...");
                    builder.setProgress(0, 0, true);
                    managerCompat.notify(999, builder.build());
                    // On reconnection, currentholder resumes the queue through retryDownload(1),
                    // and the title goes back to "Downloading...".
                    if (ConnectivityReceiver.isConnected()) {
                        ChaptersAdapter.currentholder.retryDownload(1);
                        failed = false;
                        builder.setContentTitle("Downloading...");
                        managerCompat.notify(999, builder.build());
                    }
                }

                // The completion notice is made non-ongoing with its progress bar removed, so the
                // user can swipe it away.
                if (!isNotification) {
                    isNotification = true;
                    builder.setOngoing(false);
                    builder.setContentTitle("Download Complete.");
                    builder.setContentText("You can see downloaded videos & PDFs in offline mode.");
                    builder.setProgress(0, 0, false);
                    managerCompat = NotificationManagerCompat.from(chapterContext);
                    managerCompat.notify(999, builder.build());
                }
            }

            @Override
            public void onFinish() {
                start();
            }
        }.start();
        // Switching tabs reloads from the database and replaces the adapter rather than filtering
        // the current list.
        pdfButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                topics = new TopicTableHelper(MainActivity.context).getAllUnitPdf(unitIdFromDisplayUnitsActivity);
                Collections.sort(topics, new Comparator<Topic>() {
                    @Override
                    public int compare(Topic lhs, Topic rhs) {
                        return lhs.getTopic_rank().compareTo(rhs.getTopic_rank());
                    }
                });
                adapter = new ChaptersAdapter(topics, chapterContext);
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                selectPdfTab();
            }
        });
        // Same path as the PDF tab, but loads the unit's video topics and selects the video tab.
        videosButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                topics = new TopicTableHelper(MainActivity.context).getAllTopicVideos(unitIdFromDisplayUnitsActivity);
                Collections.sort(topics, new Comparator<Topic>() {
                    @Override
                    public int compare(Topic lhs, Topic rhs) {
                        return lhs.getTopic_rank().compareTo(rhs.getTopic_rank());
                    }
                });
                adapter = new ChaptersAdapter(topics, chapterContext);
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                selectVideoTab();
            }
        });
        autoPlay = (Switch) findViewById(R.id.autoplay);
        // Only the static autoPlaying is updated; the switch's starting state comes from the
        // layout.
        autoPlay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    autoPlaying = true;
                } else

                    autoPlaying = false;

            }
        });
        downloadAll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The valid payments for the current subject are reloaded on each click, so a
                // payment made since the last click is seen.
                ChaptersAdapter.paymentList = ChaptersAdapter.paymentTableHelper.getValidPayment(DisplayUnitsActivity.subIdFromDisplaySubjectsActivity);

                Log.d("sID**++", String.valueOf(DisplayUnitsActivity.subIdFromDisplaySubjectsActivity));
                // Payment is skipped for featured courses (sem_id 100) when featured courses are
                // free, and for other subjects when subjects are free. Example: sem_id 100 with
                // only subjects free still needs a payment.
                if (!(PreHomeScreenActivity.isFeaturedCoursesFree && SubjectsAdapterNew.subjectt.getSem_id() == 100) && !(PreHomeScreenActivity.isSubjectsFree && SubjectsAdapterNew.subjectt.getSem_id() != 100)) {
                    List<Payment> paymentList = ChaptersAdapter.paymentList;
                    // Only an empty, non-null payment list blocks the download; a null list is let
                    // through.
                    if (paymentList != null && paymentList.size() <= 0) {
                        Toast.makeText(DisplayChaptersActivity.this, "Make payment first", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                // Without the exemption, the request intent is launched with code 1001, and
                // onActivityResult replays this click on RESULT_OK.
                if (!HomeScreenActivity.isPermission) {
                    startActivityForResult(intent11, 1001);
                } else {
                    if (topics != null && topics.size() != 0) {
                        // Every topic index is passed to currentholder.startDownload, and the flag
                        // is cleared first so only a download queued during this loop counts.
                        isAvailableToDownload = false;
                        for (int i = 0; i < topics.size(); i++) {
                            ChaptersAdapter.currentholder.startDownload(i);
                        }
                        if (!isAvailableToDownload) {
                            Toast.makeText(chapterContext, "Already Downloaded", Toast.LENGTH_SHORT).show();
                        } else {
                            // The builder is created lazily on channel "mn" and kept for later
                            // updates; only its progress, title and text change after that.
                            if (builder == null)
                                builder = new NotificationCompat.Builder(chapterContext, "mn")
                                        .setContentTitle("Downloading...")
                                        .setSmallIcon(R.mipmap.ic_launcher)
                                        .setAutoCancel(true)
                                        .setContentText("0%")
                                        .setOnlyAlertOnce(true)
                                        .setProgress(0, 0, false)
                                        .setOngoing(false);
                            builder.setProgress(100, ChaptersAdapter.MyViewHolder.totalProgress, false);
                            // With downloadingCount 1 and downloadCount 3 the title reads
                            // "Downloading... (1/3)", and the text shows totalProgress as a
                            // percentage.
                            builder.setContentTitle("Downloading... (" + downloadingCount + "/" + downloadCount + ")");
                            builder.setContentText(ChaptersAdapter.MyViewHolder.totalProgress + "%");
                            managerCompat.notify(999, builder.build());
                        }
                    } else {
                        Toast.makeText(chapterContext, "Nothing to download.",
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        cancelAll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Queued entries are matched by topic id against this screen's topics only, so
                // downloads queued from other units stay in the queue.
                int flag = 0;
                for (int i = 0; i < topics.size(); i++) {
                    for (int j = 0; j < downloadingList.size(); j++) {
                        if (topics.get(i).getTopic_id() == (downloadingList.get(j).topic.getTopic_id())) {
                            // Each matched entry lowers the total. Example: at 2/2, one cancel
                            // gives 2/1; then downloadingCount is greater than downloadCount, so
                            // everything resets to 1/0 and "Download Canceled." is posted.
                            --downloadCount;
                            if (downloadingCount > downloadCount) {
                                progressBar2.setVisibility(View.INVISIBLE);
                                progressBar.setProgress(0);
                                progressBar2.setText("0%      " + downloadingCount + "/" + downloadCount);
                                progressBar.setVisibility(View.INVISIBLE);

                                downloadingCount = 1;
                                downloadCount = 0;
                                ChaptersAdapter.cardDownloadUnitID = -1;
                                builder.setContentText("You can play downloaded videos in offline mode.");
                                builder.setOngoing(false);
                                builder.setContentTitle("Download Canceled.");
                                builder.setProgress(0, 0, false);
                                managerCompat = NotificationManagerCompat.from(chapterContext);
                                managerCompat.notify(999, builder.build());
                            }

                            Log.d("#@!empty" + downloadingList.get(j).topic.getData_video_id(), "cancel");
                            // The "cancel" mark is keyed by "empty", the video id and curr, and
                            // commit() writes it synchronously before the list is refreshed.
                            ChaptersAdapter.MyViewHolder.editor.putString("empty" + downloadingList.get(j).topic.getData_video_id() + curr, "cancel");
                            ChaptersAdapter.MyViewHolder.editor.commit();
                            adapter.notifyDataSetChanged();
                            // Tells the units screen that a download status has changed.
                            DisplayUnitsActivity.changedInStatus();
                            flag = 1;
                            Topic topic = topics.get(i);
                            // Removal matches by topic id, and every queued entry
                            // with that id is dropped.
                            for (int k = 0; k < downloadingList.size(); k++) {

                                if (downloadingList.get(k).topic.getTopic_id() == topic.getTopic_id()) {
                                    // 30 MB is subtracted when the topic's video size is missing
                                    // or is not an integer.
                                    int sizeInMb = 30;
                                    try {
                                        sizeInMb = Integer.parseInt(downloadingList.get(k).topic.getVideo_size());
                                    } catch (Exception e) {

                                    }
                                    // The index steps back after each removal so the element that
                                    // shifted into slot k is checked too.
                                    downloadingList.remove(k);
                                    k--;
                                    reqiredSizeInMB -= sizeInMb;
                                    Log.d("@@@", "removed" + topic.getTopic_name() + " list size" + downloadingList.size());
                                }
                            }
                            // While other items remain queued, the notification is refreshed with
                            // the current counter and progress.
                            if (downloadCount > 0) {
                                builder.setProgress(100, ChaptersAdapter.MyViewHolder.totalProgress, false);
                                builder.setContentTitle("Downloading... (" + downloadingCount + "/" + downloadCount + ")");
                                builder.setContentText(ChaptersAdapter.MyViewHolder.totalProgress + "%");
                                managerCompat.notify(999, builder.build());
                            }

                        }
                    }
                }

                // flag stays 0 when none of this unit's topics had a queued entry.
                if (flag == 0) {
                    Toast.makeText(chapterContext, "Nothing to cancel", Toast.LENGTH_SHORT).show();
                }
                // The progress views are reset on every click, whether or not anything was
                // cancelled.
                progressBar2.setVisibility(View.INVISIBLE);
                progressBar.setProgress(0);
                progressBar2.setText("Preparing...");
                progressBar.setVisibility(View.INVISIBLE);
                // A second cancel notice is posted only when the counter has passed a non-zero
                // total, such as 3/2.
                if (downloadingCount > downloadCount && downloadCount > 0) {
                    builder.setContentText("You can play downloaded videos in offline mode.");
                    builder.setOngoing(false);
                    builder.setContentTitle("Download Canceled.");
                    builder.setProgress(0, 0, false);
                    managerCompat = NotificationManagerCompat.from(chapterContext);
                    managerCompat.notify(999, builder.build());
                }

                Log.d("@@@ downloading List", "" + downloadingList.size());
            }
        });
        deleteAll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A first pass over the topics checks whether at least one stored file exists; if
                // none does, no confirmation dialog is shown.
                if (topics != null && topics.size() != 0) {
                    int flag = 0;
                    for (int i = 0; i < topics.size(); i++) {
                        VideoTableHelper videoTableHelper = new VideoTableHelper(chapterContext);
                        String storagePath = videoTableHelper.getDeviceStoragePath(topics.get(i).getData_video_id());
                        Log.d("storagePathhh**++", String.valueOf(storagePath));
                        if (storagePath != null && new File(storagePath).exists()) {
                            flag = 1;
                            break;
                        }
                    }
                    if (flag == 0) {
                        Toast.makeText(chapterContext, "Nothing to delete", Toast.LENGTH_LONG).show();
                        return;
                    }

                    // This local builder shadows the static field, but the dialog it creates is
                    // still stored in the static alertDialog.
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                            chapterContext);
                    alertDialogBuilder.setTitle("I-SPIRIT");
                    alertDialogBuilder
                            .setMessage("Do you really want to delete all videos ??")
                            .setCancelable(false)
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // For each topic whose stored file exists: the file, its video
                                    // row and its MCQ rows are deleted, then the topic is marked
                                    // "cancel" in preferences.
                                    if (topics != null && topics.size() > 0) {
                                        for (int i = 0; i < topics.size(); i++) {
                                            McqTableHelper mcqTableHelper = new McqTableHelper(MainActivity.context);
                                            VideoTableHelper videoTableHelper = new VideoTableHelper(chapterContext);
                                            int videoId = topics.get(i).getData_video_id();
                                            String storagePath = videoTableHelper.getDeviceStoragePath(videoId);
                                            Log.d("storagePathhh**++", String.valueOf(storagePath));
                                            if (storagePath != null) {
                                                File file = new File(storagePath);

                                                if (file.exists()) {
                                                    // The database rows are removed only when the file
                                                    // was found on disk; a path whose file is gone is
                                                    // left in the table.
                                                    file.delete();

                                                    videoTableHelper.deleteVideo(videoId);
                                                    mcqTableHelper.deleteByDataVideoId(videoId);
                                                    Log.d("#@!empty" + topics.get(i).getData_video_id(), "cancel");
                                                    ChaptersAdapter.MyViewHolder.editor.putString("empty" + topics.get(i).getData_video_id() + curr, "cancel");
                                                    ChaptersAdapter.MyViewHolder.editor.commit();
                                                }
                                            }
                                        }
                                        // Only the list is refreshed; the topics are not reloaded
                                        // from the database until the next resume or tab click.
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            });

                    alertDialog = alertDialogBuilder.create();
                    alertDialog.show();

                } else {
                    Toast.makeText(chapterContext, "Nothing to delete", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Name of the preferences file opened into settings in onCreate.
     */
    public final String PREFS_NAME = "MyResumableDownloadPrefsFile";

    @Override
    protected void onPause() {
        super.onPause();

        Log.d("onPause--**", "+++");

    }

    @Override
    protected void onResume() {
        super.onResume();

        if (!videoMode) {
            topics = new TopicTableHelper(MainActivity.context).getAllUnitPdf(unitIdFromDisplayUnitsActivity);
            Collections.sort(topics, new Comparator<Topic>() {
                @Override
                public int compare(Topic lhs, Topic rhs) {
                    return lhs.getTopic_rank().compareTo(rhs.getTopic_rank());
                }
            });
            adapter = new ChaptersAdapter(topics, chapterContext);
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            selectPdfTab();

        } else {
            topics = new TopicTableHelper(MainActivity.context).getAllTopicVideos(unitIdFromDisplayUnitsActivity);
            Collections.sort(topics, new Comparator<Topic>() {
                @Override
                public int compare(Topic lhs, Topic rhs) {
                    return lhs.getTopic_rank().compareTo(rhs.getTopic_rank());
                }
            });
            adapter = new ChaptersAdapter(topics, chapterContext);
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            selectVideoTab();

        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Log.d("onWindowFocusChang--**", String.valueOf(ChaptersAdapter.buttonResumeVisible));

    }

    /**
     * The active tab gets navy, bold, size 15 text and the inactive one grey, normal, size 13;
     * selectVideoTab mirrors this.
     */
    private void selectPdfTab() {

        pdfButton.setTextColor(getResources().getColor(R.color.navyblue));
        videosButton.setTextColor(getResources().getColor(R.color.grey));

        videosButton.setTypeface(null, Typeface.NORMAL);
        pdfButton.setTypeface(null, Typeface.BOLD);
        videosButton.setTextSize(13);
        pdfButton.setTextSize(15);

        SpannableString s = new SpannableString("\ud83d\udccb  PDFs");
        // The span covers UTF-16 indices 0 to 2, the leading symbol before the label, and draws it
        // at 1.5 times the text size.
        s.setSpan(new RelativeSizeSpan(1.5f), 0, 2, 0);
        pdfButton.setText(s);

        // The count label is reset to zero on each tab switch; u2 marks the PDF tab and u1 is
        // hidden but still takes up space.
        totalVideos.setText("PDFs: 0");
        u1.setVisibility(View.INVISIBLE);
        u2.setVisibility(View.VISIBLE);
        videoMode = false;
    }

    /**
     * Besides the styling, setting videoMode here makes the next onResume reload video topics.
     */
    private void selectVideoTab() {
        videosButton.setTextColor(getResources().getColor(R.color.navyblue));
        pdfButton.setTextColor(getResources().getColor(R.color.grey));

        videosButton.setTypeface(null, Typeface.BOLD);
        pdfButton.setTypeface(null, Typeface.NORMAL);
        videosButton.setTextSize(15);
        pdfButton.setTextSize(13);

        SpannableString s = new SpannableString("\u25b6\ufe0f  Videos");
        s.setSpan(new RelativeSizeSpan(1.5f), 0, 2, 0);
        videosButton.setText(s);

        // As in the PDF tab, the count starts at zero; u1 now marks the video tab and u2 is hidden
        // but keeps its space.
        totalVideos.setText("Videos: 0");
        u1.setVisibility(View.VISIBLE);
        u2.setVisibility(View.INVISIBLE);
        videoMode = true;
    }
}
