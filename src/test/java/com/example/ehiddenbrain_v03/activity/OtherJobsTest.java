/*
 * Drives the app's secondary features through Robolectric, each from the screen or event a user
 * would start it with, and checks what they store, show or start. Each test first brings the app
 * to its home screen through AppRun, directly or through guestHome or signedInStudent, which build
 * on that start. The helpers at the end turn asynchronous work into waits: runTask idles the main
 * looper until an AsyncTask finishes, while waitForDialog and nextChooser poll for the latest
 * dialog or started chooser. Tests share state through the app's database helpers, static fields
 * on activities and fragments, and server rows that one test edits and restores in a finally
 * block.
 */
package com.example.ehiddenbrain_v03.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.ehiddenbrain_v03.AppRun;
import com.example.ehiddenbrain_v03.ShadowPlaybackSpeed;
import com.example.ehiddenbrain_v03.R;
import com.example.ehiddenbrain_v03.background.MainActBackgroundTask;
import com.example.ehiddenbrain_v03.background.RefreshBackgroundTask;
import com.example.ehiddenbrain_v03.background.TokenBackgroundTask;
import com.example.ehiddenbrain_v03.background.UpdateReferalCountBackgroundTask;
import com.example.ehiddenbrain_v03.background.UpdateReferalCouponBackgroundTask;
import com.example.ehiddenbrain_v03.background.VideoDownloadBackgroundTask;
import com.example.ehiddenbrain_v03.database.AppUpdatesTableHelper;
import com.example.ehiddenbrain_v03.database.ConfigTableHelper;
import com.example.ehiddenbrain_v03.database.TopicTableHelper;
import com.example.ehiddenbrain_v03.database.UserTableHelper;
import com.example.ehiddenbrain_v03.database.VideoTableHelper;
import com.example.ehiddenbrain_v03.pojo.Topic;
import com.example.ehiddenbrain_v03.pojo.Video;
import com.example.ehiddenbrain_v03.fragment.NewSignupFragment;
import com.example.ehiddenbrain_v03.utility.MessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.example.ehiddenbrain_v03.fragment.Guest_Login_Fragment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** The app's other jobs, each from where a user starts it. */
@RunWith(RobolectricTestRunner.class)
public class OtherJobsTest {

    /** Drawer -> Feedback: an empty form gets the code's own prompt; a rated one is stored and home restarts. */
    @Test
    public void feedbackIsStoredAndHomeRestarts() {
        PreHomeScreenActivity home = AppRun.launchTo(PreHomeScreenActivity.class);
        // Index 1 must hold the Feedback row; tapDrawerItem asserts the row's label before
        // touching it, so a reordered drawer fails here instead of opening some other screen.
        tapDrawerItem(home, 1, "Feedback");
        FeedBackActivity feedback = AppRun.open(FeedBackActivity.class);

        // Submitting before any rating is set must store nothing; the toast checked next is the
        // code's own prompt for the missing overall rating.
        feedback.findViewById(R.id.submitButton).performClick();
        assertEquals("Please Rate Overall Usability.", ShadowToast.getTextOfLatestToast());

        ((RatingBar) feedback.findViewById(R.id.overallRatingBar)).setRating(4);
        ((RatingBar) feedback.findViewById(R.id.contentRatingBar)).setRating(5);
        ((EditText) feedback.findViewById(R.id.subjectsWishListText)).setText("Compiler Design");
        ((EditText) feedback.findViewById(R.id.otherFeedbackText)).setText("Clear lectures");
        // The second submit has both ratings and both text fields filled, so it gets past the
        // check that stopped the first submit.
        feedback.findViewById(R.id.submitButton).performClick();

        // Storing the feedback can finish after the click returns, so the test polls until the
        // thanks dialog is the latest dialog showing.
        AlertDialog done = waitForDialog("Thanks a lot!!!");
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog's positive button restarts the home screen; nextStarted checks that this is
        // the next activity started, and both old screens must then be finishing.
        AppRun.nextStarted(PreHomeScreenActivity.class);
        assertTrue(home.isFinishing());
        assertTrue(feedback.isFinishing());
    }

    /** Drawer -> Contact us opens the contact page. */
    @Test
    public void contactUsShowsHowToReachUs() {
        PreHomeScreenActivity home = AppRun.launchTo(PreHomeScreenActivity.class);
        // Row 3 of the same drawer is Contact us; the label check guards the index as in the
        // feedback test.
        tapDrawerItem(home, 3, "Contact us");
        ContactUsActivity contact = AppRun.open(ContactUsActivity.class);
        String text = AppRun.text(contact, R.id.contact_details);
        // Passing the page text as the assertion message makes a failure print what the page
        // actually shows.
        assertTrue(text, text.contains("+910000000000"));
    }

    /** Drawer -> Rate us opens the store page; the legacy home's drawer also shares the app's store link. */
    @Test
    public void rateAndShareTheApp() {
        PreHomeScreenActivity home = AppRun.launchTo(PreHomeScreenActivity.class);
        tapDrawerItem(home, 2, "Rate us");
        // Rate us goes to an outside store app, so the test reads the raw intent from the shadow
        // application and checks its action and market URI.
        Intent rate = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.example.eduapp", rate.getDataString());

        // guestHome builds a second, separate session; each test that uses it passes a different
        // mobile number, so their guest accounts on the server stay apart.
        HomeScreenActivity legacy = guestHome("9876513001");
        // The drawer callback is called directly with a null view; position 3 of the legacy drawer
        // is the share item.
        legacy.onDrawerItemSelected(null, 3);
        // nextChooser skips the activities started earlier until it finds the chooser.
        Intent chooser = nextChooser();
        // The chooser only wraps the send intent, which travels in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id="));
    }

    /** Legacy home after guest login: semester grid, pull-to-refresh, drawer, exit dialog. */
    @Test
    public void legacyHomeFromGuestLogin() throws Exception {
        HomeScreenActivity legacy = guestHome("9876513002");

        RecyclerView grid = legacy.findViewById(R.id.recycler_view);
        // The grid's two items come from the semester data stored for the guest.
        assertEquals(2, grid.getAdapter().getItemCount());
        // Row 0 must already be laid out; otherwise findViewByPosition returns null and the click
        // below throws.
        View first = grid.getLayoutManager().findViewByPosition(0);
        assertEquals("Semester 1", AppRun.text(first, R.id.numOfSubjects));
        // The click is on the semester image, not the whole row; the chosen semester's id reaches
        // DisplaySubjectsActivity through its static field, here 1.
        first.findViewById(R.id.semester_image).performClick();
        AppRun.nextStarted(DisplaySubjectsActivity.class);
        assertEquals(1, DisplaySubjectsActivity.semIdFromHomeActivity);

        AppUpdatesTableHelper updates = new AppUpdatesTableHelper(legacy);
        // Row 0 of the app-updates table holds the last sync time, which the refresh replaces.
        String before = updates.getAppUpdatedDateTime().get(0).getUpdated_datetime();
        Thread.sleep(1100);   // the server's sync time has whole seconds
        // pullToRefresh calls the refresh listener directly, without any swipe gesture.
        pullToRefresh(legacy.findViewById(R.id.swiperefresh));
        // The refresh runs in the background, so the test polls until the stored time differs from
        // the one read before.
        AppRun.waitFor("the refresh to store the server's new sync time", () ->
                !before.equals(updates.getAppUpdatedDateTime().get(0).getUpdated_datetime()));

        // Drawer position 0 on the legacy home opens the user profile.
        legacy.onDrawerItemSelected(null, 0);
        AppRun.nextStarted(UserProfileActivity.class);

        // Back on the legacy home asks through an exit dialog, titled I-SPIRIT, instead of
        // finishing at once.
        legacy.onBackPressed();
        AlertDialog exit = waitForDialog("I-SPIRIT");
        // The negative button declines; idling lets the dismissal run, after which the dialog is
        // gone and the activity is still open.
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(exit.isShowing());
        assertFalse(legacy.isFinishing());
    }

    /**
     * Pull-to-refresh on the legacy home: a topic the server withdrew loses its downloaded video,
     * with the message; a topic the app cannot read keeps the sync time, so the changes come again.
     */
    @Test
    public void refreshDeletesAWithdrawnVideoAndKeepsTheSyncTimeOnAnUnreadableTopic() throws Exception {
        HomeScreenActivity legacy = guestHome("9876513005");
        List<Topic> topics = new TopicTableHelper(legacy).getAllTopics();
        // getAllTopics must return at least two topics: the first is withdrawn on the server, the
        // second is made unreadable later.
        Topic withdrawn = topics.get(0), unreadable = topics.get(1);
        File file = new File(legacy.getFilesDir(), withdrawn.getData_video_id() + ".mp4");
        // An empty file named after the topic's data_video_id, plus a Video row pointing at it,
        // stands for a downloaded lecture, so the refresh has both a row and a file to delete.
        assertTrue(file.createNewFile());
        Video video = new Video();
        video.setData_video_id(withdrawn.getData_video_id());
        video.setDeviceStoragePath(file.getPath());
        VideoTableHelper videos = new VideoTableHelper(legacy);
        videos.insertVideo(video);
        AppUpdatesTableHelper updates = new AppUpdatesTableHelper(legacy);
        // The sync time before any change; the first refresh must replace it.
        String first = updates.getAppUpdatedDateTime().get(0).getUpdated_datetime();
        try {
            Thread.sleep(1100);   // the server's sync time has whole seconds
            // The server edits are undone in the finally block, so later tests see the topics as
            // they were.
            BackendServer.edit("topics", "topic_id", "" + withdrawn.getTopic_id(), "is_deleted", "1");
            pullToRefresh(legacy.findViewById(R.id.swiperefresh));
            // The video row goes first, then the file is checked; both go when the server reports
            // the topic deleted.
            AppRun.waitFor("the withdrawn video deleted", () -> videos.getVideo(withdrawn.getData_video_id()) == null);
            assertFalse(file.exists());
            // Idling lets the toast, posted to the main looper, appear before its text is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(withdrawn.getTopic_name() + "'s Video DELETED successfully as it's removed from server!!!",
                    ShadowToast.getTextOfLatestToast());
            // A refresh that handled every change stores the server's new sync time.
            AppRun.waitFor("the refresh's sync time", () -> !first.equals(updates.getAppUpdatedDateTime().get(0).getUpdated_datetime()));

            // Second phase: the sync time now stored, to compare against after a refresh that
            // meets an unreadable topic.
            String before = updates.getAppUpdatedDateTime().get(0).getUpdated_datetime();
            Thread.sleep(1100);
            // A data_video_id of "none" is the value the app cannot read for that topic.
            BackendServer.edit("topics", "topic_id", "" + unreadable.getTopic_id(), "data_video_id", "none");
            // The refresh task runs directly with the stored user as its parameter; runTask
            // returns only after onPostExecute, so the check below sees its final result.
            runTask(new RefreshBackgroundTask(legacy), new UserTableHelper(legacy).getAllUsers().get(0));
            // An unchanged time means the next refresh asks for the same changes again.
            assertEquals(before, updates.getAppUpdatedDateTime().get(0).getUpdated_datetime());
        } finally {
            // Restores both server fields to the values read from the local topics at the start.
            BackendServer.edit("topics", "topic_id", "" + withdrawn.getTopic_id(), "is_deleted", "0");
            BackendServer.edit("topics", "topic_id", "" + unreadable.getTopic_id(), "data_video_id", "" + unreadable.getData_video_id());
        }
    }

    /**
     * Refer and earn for a signed-in student: the referral tasks store the count and coupons, the
     * screen shows them, copies the code and a coupon, shares the short dynamic link, opens the terms.
     */
    @Test
    public void referAndEarn() throws Exception {
        // signedInStudent leaves one stored user with id 801102, whose referral code the next
        // steps use.
        PreHomeScreenActivity home = signedInStudent();
        // Another student, on another phone, signs up with Rahul's referral code.
        AppRun.post("featured/createinitialstudent", "first_name=Kiran&mobile_no=9876513004&email_id=kiran13@mail.example&referral_id=RAHUL2");
        // With the referred sign-up on the server, the count task runs before the coupon task;
        // each stores its result locally for the screen below.
        runTask(new UpdateReferalCountBackgroundTask(home));
        runTask(new UpdateReferalCouponBackgroundTask(home));

        ReferAndEarnActivity refer = AppRun.start(ReferAndEarnActivity.class, new Intent(home, ReferAndEarnActivity.class));
        assertEquals("RAHUL2", AppRun.text(refer, R.id.refer_code));
        // The count is 1, from the single sign-up made with this code.
        assertEquals("1", AppRun.text(refer, R.id.referal_count));
        RecyclerView coupons = refer.findViewById(R.id.recycler_coupon);
        assertEquals(1, coupons.getAdapter().getItemCount());
        View coupon = coupons.getLayoutManager().findViewByPosition(0);
        String code = AppRun.text(coupon, R.id.couponcode1);
        assertTrue(code, code.startsWith("REF"));
        // The validity label is "Valid till:", a line break and a date as four, two and two
        // digits.
        assertTrue(AppRun.text(coupon, R.id.isValid).matches("Valid till:\\n\\d{4}-\\d\\d-\\d\\d"));

        ClipboardManager clipboard = (ClipboardManager) refer.getSystemService(Context.CLIPBOARD_SERVICE);
        // Each copy button replaces the primary clip, so each assertion reads only the latest
        // copy: first the referral code, then the coupon code.
        refer.findViewById(R.id.copy).performClick();
        assertEquals("RAHUL2", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        coupon.findViewById(R.id.copyCode).performClick();
        assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        refer.findViewById(R.id.button).performClick();
        Intent chooser = nextChooser();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        // The shared text must carry both the referral code and the short link on the app's link
        // domain.
        assertTrue(text, text.contains("My Referral code: RAHUL2") && text.contains("https://links.learnbook.example/"));

        refer.findViewById(R.id.howToEarn).performClick();
        // The terms link must open ReferralTermsAndConditions; AppRun.open fails otherwise.
        AppRun.open(ReferralTermsAndConditions.class);
    }

    /** A referral link that reaches LoginActivity fills and locks the sign-up refer field. */
    @Test
    public void referralLinkFillsTheSignUpReferCode() {
        // The normal start has to run first, because it stores the default user that the log-in
        // attempt below clears.
        AppRun.launchTo(PreHomeScreenActivity.class);
        // The link's nested link carries uid=801102, the referrer's id, which LoginActivity takes
        // from the incoming intent.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://links.learnbook.example/?link="
                + "http://www.learnbook.example/myrefer.php?uid=801102&apn=com.example.ehiddenbrain_v03"));
        // setClass sends the intent straight to LoginActivity instead of resolving it by action
        // and data.
        link.setClass(RuntimeEnvironment.getApplication(), LoginActivity.class);
        LoginActivity login = AppRun.start(LoginActivity.class, link);
        // The app offers sign-up only after a log-in attempt has cleared the stored default user.
        AppRun.logIn(login, "Neha", "0000000000");
        // An empty users table shows the log-in attempt has run and cleared the default user.
        AppRun.waitFor("the log-in attempt", () -> new UserTableHelper(login).getAllUsers().isEmpty());
        login.findViewById(R.id.createAccount).performClick();
        // Idling runs the fragment change that brings up the sign-up form.
        shadowOf(Looper.getMainLooper()).idle();

        EditText refer = login.findViewById(R.id.referid);
        // The field shows a mask and is locked; the real referrer id is kept in the static
        // NewSignupFragment.REFERBY.
        assertEquals("******", refer.getText().toString());
        assertFalse(refer.isEnabled());
        assertEquals("801102", NewSignupFragment.REFERBY);
    }

    /** Push: a data message opens its url, a notification message opens MainActivity, a picture without text is shown. */
    @Test
    public void pushNotifications() {
        PreHomeScreenActivity home = AppRun.launchTo(PreHomeScreenActivity.class);
        // The messaging service is built directly, and onMessageReceived is called on the test
        // thread, so each notification is posted before the next line.
        MessagingService service = Robolectric.buildService(MessagingService.class).create().get();
        NotificationManager manager = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);

        Map<String, String> data = new HashMap<>();
        data.put("title", "Exam form");
        data.put("message", "Submit the exam form by Friday");
        data.put("action", "url");
        data.put("action_destination", "https://www.learning-portal.example/web/uploads/notices/exam_form.pdf");
        // A data-only message with action "url" must open action_destination when tapped.
        service.onMessageReceived(new RemoteMessage.Builder("1@fcm.googleapis.com").setData(data).build());
        // All three messages post under id 201, so each replaces the last and the test always
        // reads the latest one.
        Notification shown = shadowOf(manager).getNotification(201);
        assertEquals("Exam form", shadowOf(shown).getContentTitle().toString());
        // getSavedIntent returns the intent wrapped in the notification's PendingIntent.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, tap.getAction());
        assertEquals(data.get("action_destination"), tap.getDataString());

        Bundle message = new Bundle();
        // The gcm.n. keys are the ones RemoteMessage reads as its notification payload, so this
        // builds a notification message rather than a data message.
        message.putString("gcm.n.e", "1");
        message.putString("gcm.n.title", "New lecture");
        message.putString("gcm.n.body", "Unit 2 is online");
        service.onMessageReceived(new RemoteMessage(message));
        shown = shadowOf(manager).getNotification(201);
        assertEquals("New lecture", shadowOf(shown).getContentTitle().toString());
        // A notification message opens MainActivity, whatever its text.
        assertEquals(MainActivity.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());

        Map<String, String> picture = new HashMap<>();
        picture.put("title", "Stack diagram");
        picture.put("img_url", "https://www.learning-portal.example/web/uploads/mcq/stack_diagram.png");
        // A data message with a title and an image but no message text.
        service.onMessageReceived(new RemoteMessage.Builder("1@fcm.googleapis.com").setData(picture).build());
        shown = shadowOf(manager).getNotification(201);
        assertEquals("Stack diagram", shadowOf(shown).getContentTitle().toString());
        // A non-null EXTRA_PICTURE shows the notification was built with the picture.
        assertTrue(shown.extras.get(Notification.EXTRA_PICTURE) != null);
    }

    /** A phone-state broadcast while a lecture plays pauses it and shows the play icon. */
    @Test
    @Config(shadows = ShadowPlaybackSpeed.class)
    public void incomingCallPausesTheVideo() throws Exception {
        PreHomeScreenActivity home = AppRun.launchTo(PreHomeScreenActivity.class);
        // The decoder's output for the lecture, and the media the player stand-in knows it as.
        String path = MainActivity.context.getFilesDir().getAbsolutePath() + "newMpeg4Dec.mp4";
        // The file must exist at that path for the player to open it.
        Files.write(Paths.get(path), new byte[]{0, 0, 0, 24});
        // Registers a 60000 ms duration and no preparation delay for that data source, so the
        // shadow player can prepare and start at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(60000, 0));
        VideoPlayerActivity player = AppRun.start(VideoPlayerActivity.class, new Intent(home, VideoPlayerActivity.class));
        // The player starts playing when the activity starts, with no tap.
        assertTrue(VideoPlayerActivity.mediaPlayer.isPlaying());

        Intent ringing = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        ringing.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING);
        // A ringing phone-state broadcast, sent from the home screen; idling delivers it to the
        // player's receiver.
        home.sendBroadcast(ringing);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(VideoPlayerActivity.mediaPlayer.isPlaying());
        // getCreatedFromResId shows the button's drawable came from play1, the play icon.
        assertEquals(R.drawable.play1, shadowOf(VideoPlayerActivity.playPause.getDrawable()).getCreatedFromResId());
    }

    /** Terms (back -> MainActivity), the promo popup (config page, cancel), question papers. */
    @Test
    public void registeredScreensOpenAndDoTheirJob() {
        PreHomeScreenActivity home = AppRun.launchTo(PreHomeScreenActivity.class);

        TermsAndConditionsActivity terms = AppRun.start(TermsAndConditionsActivity.class, new Intent(home, TermsAndConditionsActivity.class));
        assertTrue(AppRun.text(terms, R.id.detailed_TnC).startsWith("Terms And Conditions"));
        // Back on the terms screen goes to MainActivity rather than to the screen that opened it.
        terms.onBackPressed();
        AppRun.nextStarted(MainActivity.class);

        PopupActivity popup = AppRun.start(PopupActivity.class, new Intent(home, PopupActivity.class));
        // The popup loads its HTML with loadDataWithBaseURL, so its data is compared with the
        // config value stored under home_screen_popup_code.
        String page = shadowOf((WebView) popup.findViewById(R.id.popupwebview)).getLastLoadDataWithBaseURL().data;
        assertEquals(new ConfigTableHelper(home).getConfigurationByKey("home_screen_popup_code").getConfig_value(), page);
        popup.findViewById(R.id.cancel).performClick();
        assertTrue(popup.isFinishing());

        QuestionPaperActivity papers = AppRun.start(QuestionPaperActivity.class, new Intent(home, QuestionPaperActivity.class));
        WebView web = papers.findViewById(R.id.webview);
        // The page is loaded by URL; only its prefix is checked, since the folder part comes from
        // the app.
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://drive.google.com/drive/folders/"));
        // The shadow WebView does not navigate, so the client's history callback has to be called
        // by hand.
        shadowOf(web).getWebViewClient().doUpdateVisitedHistory(web, url, false);   // as the WebView reports the page
        papers.findViewById(R.id.back4).performClick();
        // The back button finishes the question-paper screen.
        assertTrue(papers.isFinishing());
    }

    /** Background tasks nothing starts: version check, token sign-in, file download. */
    @Test
    public void backgroundTasksRunWhenExecuted() throws Exception {
        PreHomeScreenActivity home = signedInStudent();

        MainActBackgroundTask version = new MainActBackgroundTask(home);
        // runTask returns only once the task is FINISHED, so get() below returns the result of
        // doInBackground without blocking.
        runTask(version);
        assertEquals("updateNotReqd", version.get());

        // The old token is read first so the task is shown to store a new one.
        String oldToken = new UserTableHelper(home).getAllUsers().get(0).getToken();
        runTask(new TokenBackgroundTask());
        String token = new UserTableHelper(home).getAllUsers().get(0).getToken();
        // The new token must be 32 letters or digits and differ from the old one.
        assertTrue(token, token != null && token.matches("[A-Za-z0-9]{32}") && !token.equals(oldToken));
        // Whatever dialog the task showed last is no longer showing once it has finished.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        ProgressBar first = new ProgressBar(home), second = new ProgressBar(home);
        // The download writes into a Video folder on external storage, so the folder is made
        // first.
        new File(Environment.getExternalStorageDirectory(), "Video").mkdirs();
        // The task gets the list of progress bars at construction and the URL as its one
        // parameter.
        runTask(new VideoDownloadBackgroundTask(Arrays.asList(first, second)),
                "http://www.learning-portal.example/web/uploads/docs/annual_plan.pdf");
        // The first bar is hidden once the download ends.
        assertEquals(View.GONE, first.getVisibility());
        // The saved file, Video/10_6.mp4, must be the size of the stub server's copy of the
        // document.
        assertEquals(Files.size(Paths.get("stubs/backend/data/docs/annual_plan.pdf")),
                new File(Environment.getExternalStorageDirectory(), "Video/10_6.mp4").length());
    }

    // ------------------------------------------------------------------ helpers

    /** Taps drawer row `position` as a finger would (a down and an up on the row); checks its label. */
    static void tapDrawerItem(Activity activity, int position, String label) {
        RecyclerView list = activity.findViewById(R.id.drawerList);
        View row = list.getLayoutManager().findViewByPosition(position);
        assertEquals(label, AppRun.text(row, R.id.title));
        // Both touch events use the row's centre; a row at left 0 and width 400, top 100 and
        // height 50 gives x = 200, y = 125.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Both events go to the list, not the row, because the list's touch handling decides which
        // row was tapped.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up comes 40 ms after the down at the same point, so it reads as a tap rather than a
        // long press or a drag.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, y, 0));
        // Idling runs whatever the tap posted, such as the start of the next activity.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Guest login (Guest_Login_Fragment, which nothing in the app hosts, shown here in LoginActivity's
     * frame) after the app's normal start, then the HomeScreenActivity its task opens.
     */
    static HomeScreenActivity guestHome(String mobile) {
        // Guest login runs after the normal start, so that the start's data is already stored.
        AppRun.launchTo(PreHomeScreenActivity.class);
        LoginActivity login = AppRun.start(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        // commitNow attaches the fragment at once, so its views exist for the lines below.
        login.getSupportFragmentManager().beginTransaction()
                .replace(R.id.frameContainer, new Guest_Login_Fragment()).commitNow();
        ((EditText) login.findViewById(R.id.mobileNumber2)).setText(mobile);
        login.findViewById(R.id.guestLoginBtn2).performClick();
        // Confirming the success dialog is what makes the task open the legacy home screen.
        waitForDialog("Congratulations!!!").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return AppRun.open(HomeScreenActivity.class);
    }

    /** Rahul Mehta logs in on his own phone, from the home screen's log-in prompt. */
    static PreHomeScreenActivity signedInStudent() {
        // homeOn starts the app as on the given device id, then the log-in prompt is opened from
        // the live-lectures button.
        PreHomeScreenActivity home = AppRun.homeOn("a1b2c3d4e5f60718");
        LoginActivity login = AppRun.openLogin(home, R.id.livelectures);
        AppRun.logIn(login, "Rahul", "9876500002");
        // The wait needs all three: the login screen finishing, exactly one stored user, and that
        // user's id being 801102.
        AppRun.waitFor("Rahul to be stored", () -> login.isFinishing()
                && new UserTableHelper(home).getAllUsers().size() == 1
                && new UserTableHelper(home).getAllUsers().get(0).getId() == 801102);
        return home;
    }

    /** Runs an AsyncTask as the app does and waits for its onPostExecute. */
    @SafeVarargs
    static <P> void runTask(AsyncTask<P, ?, ?> task, P... params) {
        // execute runs doInBackground off the main thread and posts onPostExecute to the main
        // looper, which Robolectric does not run on its own.
        task.execute(params);
        AppRun.waitFor(task.getClass().getSimpleName(), () -> {
            // Each poll idles the main looper, so a posted onPostExecute can run; AsyncTask sets
            // FINISHED only after onPostExecute returns.
            shadowOf(Looper.getMainLooper()).idle();
            return task.getStatus() == AsyncTask.Status.FINISHED;
        });
    }

    /** The next share chooser the app started. */
    static Intent nextChooser() {
        // A one-element array lets the lambda hand back the intent it finds.
        final Intent[] found = new Intent[1];
        AppRun.waitFor("a share chooser", () -> {
            Intent i;
            // Every started activity that is not a chooser is taken off the queue and dropped, so
            // later calls do not see it.
            while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (Intent.ACTION_CHOOSER.equals(i.getAction())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** What a pull on the list does: SwipeRefreshLayout calls its refresh listener. */
    static void pullToRefresh(SwipeRefreshLayout layout) throws Exception {
        // The listener lives in SwipeRefreshLayout's private field mListener; getDeclaredField and
        // setAccessible reach it, and onRefresh then runs as after a real pull.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /** Waits until the latest dialog shown has this title. */
    static AlertDialog waitForDialog(String title) {
        final AlertDialog[] found = new AlertDialog[1];
        AppRun.waitFor("dialog " + title, () -> {
            // Only the latest dialog is checked, so an older dialog with the right title does not
            // count.
            Dialog d = ShadowDialog.getLatestDialog();
            if (d instanceof AlertDialog && d.isShowing()) {
                // alertTitle is the appcompat AlertDialog's title view; it can be null before the
                // dialog's content is built.
                TextView t = d.findViewById(androidx.appcompat.R.id.alertTitle);
                // contentEquals compares the String with the CharSequence the title view returns.
                if (t != null && title.contentEquals(t.getText())) {
                    found[0] = (AlertDialog) d;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }
}
