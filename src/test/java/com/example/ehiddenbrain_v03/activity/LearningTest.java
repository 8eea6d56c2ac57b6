/*
 * Drives the learning screens end to end under Robolectric. Each test either launches to home or
 * signs a student in through AppRun, then taps its way through batches, subjects, units and
 * topics, and checks what the screens, local tables, stored files and notifications show.
 * Downloads run in the app's background tasks and are awaited through static state on
 * DisplayChaptersActivity and ChaptersAdapter, which every test in the class reads.
 * ShadowPlaybackSpeed lets the player's speed be set and read back. The helpers at the end open
 * subjects and units, wait for downloads, pick popup-menu items and read the backend's data files.
 */
package com.example.ehiddenbrain_v03.activity;

import static com.example.ehiddenbrain_v03.AppRun.dialogMessage;
import static com.example.ehiddenbrain_v03.AppRun.item;
import static com.example.ehiddenbrain_v03.AppRun.latestDialog;
import static com.example.ehiddenbrain_v03.AppRun.signIn;
import static com.example.ehiddenbrain_v03.AppRun.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.example.ehiddenbrain_v03.AppRun;
import com.example.ehiddenbrain_v03.ShadowPlaybackSpeed;
import com.example.ehiddenbrain_v03.R;
import com.example.ehiddenbrain_v03.adapter.ChaptersAdapter;
import com.example.ehiddenbrain_v03.adapter.NoticeAdapter;
import com.example.ehiddenbrain_v03.database.SemVideosCountTableHelper;
import com.example.ehiddenbrain_v03.database.SubjectTableHelper;
import com.example.ehiddenbrain_v03.database.VideoTableHelper;
import com.example.ehiddenbrain_v03.database.VideoWatchtimeTableHelper;
import com.example.ehiddenbrain_v03.pojo.VideoWatchTime;
import com.example.ehiddenbrain_v03.utility.StorageSelector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import backend.BackendServer;

/** Learning jobs: batches, categories, featured courses, units, topics, downloads, players, PDFs, notices. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPlaybackSpeed.class)
public class LearningTest {

    // ------------------------------------------------------------------ jobs

    /**
     * Job 1: the local subject count differs from the server's, so the batch's subjects are
     * fetched and listed (after a category was looked at, whose list must not come back).
     */
    @Test
    public void openBatchFromHome() {
        // signIn logs the student in, answers the OTP if the app asks for one, and restarts the
        // app, so home comes from a fresh launch with the student stored.
        PreHomeScreenActivity home = signIn("Rahul", "9876500002", "a148faa8d76b100a");
        SubjectTableHelper subjectTable = new SubjectTableHelper(home);
        // This is a precondition, not a result: the local subject count for batch 1 must differ
        // from the server's count, or the batch would not be fetched.
        assertTrue(subjectTable.getAllSubjects(1).size() != new SemVideosCountTableHelper(home).getSemSubjectCount(1));
        // A category is opened and left first, so the batch list checked below must not show the
        // category's courses.
        item(home.findViewById(R.id.recycler_category), 0).findViewById(R.id.iv).performClick();
        AppRun.open(DisplaySubjectsActivity.class).onBackPressed();

        // Rows are reached through item, which lays the list out first; without layout, the view
        // holders would not exist.
        item(home.findViewById(R.id.recycler_unisem), 0).findViewById(R.id.iv).performClick();
        DisplaySubjectsActivity subjects = AppRun.open(DisplaySubjectsActivity.class);

        RecyclerView list = subjects.findViewById(R.id.subjects_recycler);
        assertEquals(subjectTable.getAllSubjects(1).size(), list.getAdapter().getItemCount());
        // The header repeats the adapter's count, so it stays right if the server's data changes
        // size.
        assertEquals("Subjects: " + list.getAdapter().getItemCount(), text(subjects, R.id.no_of_subjects));
        View first = item(list, 0);
        assertEquals("Data Structures", text(first, R.id.subject_name));
        assertTrue(text(first, R.id.subject_price).startsWith("PAY: ₹ 199"));
        // The second subject shows the sponsored label in place of a price.
        assertEquals("Sponsored by\nyour Institute", text(item(list, 1), R.id.subject_price_paid));
    }

    /** Job 2: a category on home opens its courses. */
    @Test
    public void openCategoryFromHome() {
        // launchTo has no sign-in, so this job runs as the default user.
        PreHomeScreenActivity home = AppRun.launchTo(PreHomeScreenActivity.class);
        item(home.findViewById(R.id.recycler_category), 0).findViewById(R.id.iv).performClick();
        DisplaySubjectsActivity subjects = AppRun.open(DisplaySubjectsActivity.class);

        RecyclerView list = subjects.findViewById(R.id.subjects_recycler);
        // The first category holds exactly one course in the backend data.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Spoken English Essentials", text(item(list, 0), R.id.subject_name));
        assertTrue(text(item(list, 0), R.id.subject_price).contains("Valid 12 Months"));
    }

    /** Job 3: a featured course's image on home opens its units. */
    @Test
    public void openFeaturedCourseFromHome() {
        PreHomeScreenActivity home = AppRun.launchTo(PreHomeScreenActivity.class);
        // The card's title is read before the tap, so the units screen can be checked against it.
        View card = item(home.findViewById(R.id.recycler_featured), 0);
        String title = text(card, R.id.tv);
        card.findViewById(R.id.iv).performClick();
        DisplayUnitsActivity units = AppRun.open(DisplayUnitsActivity.class);

        assertEquals(title, text(units, R.id.subName));
        assertEquals(2, ((RecyclerView) units.findViewById(R.id.recycler_view_unit)).getAdapter().getItemCount());
    }

    /** Job 4: the units of a subject with unit and video totals. */
    @Test
    public void unitsOfSubject() {
        PreHomeScreenActivity home = AppRun.launchTo(PreHomeScreenActivity.class);
        // Opens batch 0, then subject 0, which is Data Structures.
        DisplayUnitsActivity units = openSubject(home, 0, 0);

        assertEquals("Data Structures", text(units, R.id.subName));
        RecyclerView list = units.findViewById(R.id.recycler_view_unit);
        View first = item(list, 0);
        assertEquals("Units: 2", text(units, R.id.totalUnits));
        // The header counts PDFs and videos together: 5 over the 2 units here.
        assertEquals("PDFs & Videos: 5", text(units, R.id.totalVideos));
        assertEquals("Linear structures", text(first, R.id.unit_name));
        // On a launch without a signed-in student, the unit's progress bar stays hidden.
        assertEquals(View.GONE, first.findViewById(R.id.progress).getVisibility());
    }

    /** Job 5: the topics of a unit, on the Videos and the PDFs tab. */
    @Test
    public void topicsOfUnit() {
        PreHomeScreenActivity home = AppRun.launchTo(PreHomeScreenActivity.class);
        DisplayChaptersActivity chapters = openUnit(openSubject(home, 0, 0), 0);

        RecyclerView list = chapters.findViewById(R.id.recycler_view_chapter);
        assertEquals("Linear structures: Video", text(item(list, 0), R.id.chapter_name));
        assertEquals("DOWNLOAD", text(item(list, 0), R.id.button_name));
        // Switches to the PDFs tab.
        chapters.findViewById(R.id.pdf).performClick();
        // The list is looked up again after the tab switch, so the checks read what the PDFs tab
        // shows.
        list = chapters.findViewById(R.id.recycler_view_chapter);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Linear structures: Notes", text(item(list, 0), R.id.chapter_name));
        assertEquals("PDFs: 1", text(chapters, R.id.total_videos));
    }

    /** Job 6: the owner of a subject downloads one topic; it is stored and the row turns to play. */
    @Test
    public void downloadOneTopic() {
        // Asha owns subject 0, so her download passes the access check that stops Neha below.
        PreHomeScreenActivity home = signIn("Asha", ASHA, ASHA_DEVICE);
        DisplayChaptersActivity chapters = openUnit(openSubject(home, 0, 0), 0);
        RecyclerView list = chapters.findViewById(R.id.recycler_view_chapter);

        // The first row on the Videos tab is topic 1001.
        item(list, 0).findViewById(R.id.button_download).performClick();
        // This returns only when the path is stored, the static downloading list is empty and the
        // adapter's task flag is set.
        String path = waitForDownload(chapters, 1001);

        // The file is stored under pixa_files and named by the topic's id.
        assertTrue(path.endsWith("pixa_files/1001.mp4"));
        assertTrue(new File(path).length() > 0);
        // After the download, the same row shows PLAY and a visible play button.
        assertEquals("PLAY", text(item(list, 0), R.id.button_name));
        assertEquals(View.VISIBLE, item(list, 0).findViewById(R.id.button_play).getVisibility());
        // Advancing the looper clock by 5 s runs any delayed work before the notification with id
        // 999 is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("Download Complete.", notification(chapters));
    }

    /** The access check stops a student who has not paid for the subject: no download, the payment prompt instead. */
    @Test
    public void downloadRefusedWithoutPayment() {
        // Neha has not paid for subject 0, so the access check refuses her.
        PreHomeScreenActivity home = signIn("Neha", "9876509901", "a9a9a9a9a9a90991");
        DisplayChaptersActivity chapters = openUnit(openSubject(home, 0, 0), 0);

        item(chapters.findViewById(R.id.recycler_view_chapter), 0).findViewById(R.id.button_download).performClick();

        assertEquals("Please go to the subject page and make payment!!!", dialogMessage());
        // Nothing was queued on the static list, and no storage path was recorded.
        assertTrue(DisplayChaptersActivity.downloadingList.isEmpty());
        assertNull(new VideoTableHelper(chapters).getDeviceStoragePath(1001));
    }

    /** Job 7: download all topics of a unit, delete them all, then download all again and cancel all. */
    @Test
    public void downloadCancelAndDeleteAll() {
        // Asha is signed in, and the flow goes to subject 0, unit 0.
        PreHomeScreenActivity home = signIn("Asha", ASHA, ASHA_DEVICE);
        DisplayChaptersActivity chapters = openUnit(openSubject(home, 0, 0), 0);
        // On the PDFs tab, download all covers only the unit's notes, topic 1002.
        chapters.findViewById(R.id.pdf).performClick();

        chapters.findViewById(R.id.download_all).performClick();
        // Download all starts an activity for a result. Answering it with RESULT_OK lets the
        // download go on; without the answer, nothing would be stored.
        Intent battery = shadowOf(chapters).getNextStartedActivityForResult().intent;
        shadowOf(chapters).receiveResult(battery, Activity.RESULT_OK, null);
        String path = waitForDownload(chapters, 1002);

        // Delete all asks for confirmation first; the positive button confirms it.
        chapters.findViewById(R.id.delete_all).performClick();
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The delete runs off the test thread, so the test waits until the file is gone before
        // checking the table.
        AppRun.waitFor("the delete", () -> !new File(path).exists());
        assertNull(new VideoTableHelper(chapters).getDeviceStoragePath(1002));

        // The second download all gets no result answer; cancel all comes at once, and the
        // notification must read canceled with the list emptied.
        chapters.findViewById(R.id.download_all).performClick();
        chapters.findViewById(R.id.cancel_all).performClick();
        assertEquals("Download Canceled.", notification(chapters));
        assertTrue(DisplayChaptersActivity.downloadingList.isEmpty());
    }

    /** Job 8: a downloaded topic's details, then deleting its video from the row menu. */
    @Test
    public void topicDetailsAndDeleteOneVideo() {
        // Unit 1 is the second unit; its first video topic is 1004.
        PreHomeScreenActivity home = signIn("Asha", ASHA, ASHA_DEVICE);
        DisplayChaptersActivity chapters = openUnit(openSubject(home, 0, 0), 1);
        RecyclerView list = chapters.findViewById(R.id.recycler_view_chapter);
        item(list, 0).findViewById(R.id.button_download).performClick();
        String path = waitForDownload(chapters, 1004);

        // menu finds the popup's list through the window manager, because the popup is not in the
        // activity's view tree.
        menu(list, 0, "Topic details");
        TopicDetailsActivity details = AppRun.open(TopicDetailsActivity.class);
        assertEquals("Data Structures - video", text(details, R.id.topic_details_text_view));

        // Deleting from the row menu also asks for confirmation.
        menu(list, 0, "Delete download");
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the work the confirmation posted, so the file, the table, the toast and the
        // row can be checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(path).exists());
        assertNull(new VideoTableHelper(chapters).getDeviceStoragePath(1004));
        assertEquals("Video DELETED successfully!!!", ShadowToast.getTextOfLatestToast());
        assertEquals("DOWNLOAD", text(item(list, 0), R.id.button_name));
    }

    /**
     * Job 9: play a downloaded video: it is decoded, played with speed, seek, +/- 11 s and the
     * watermark; the watch percentage is stored and back opens the video's MCQs.
     */
    @Test
    public void watchVideo() {
        // Asha is signed in, and topic 1001 is downloaded before it is played.
        PreHomeScreenActivity home = signIn("Asha", ASHA, ASHA_DEVICE);
        DisplayChaptersActivity chapters = openUnit(openSubject(home, 0, 0), 0);
        RecyclerView list = chapters.findViewById(R.id.recycler_view_chapter);
        item(list, 0).findViewById(R.id.button_download).performClick();
        waitForDownload(chapters, 1001);
        // This path matches the decoded copy: the name is appended straight to the files
        // directory's path string.
        File decoded = new File(chapters.getFilesDir().getAbsolutePath() + "newMpeg4Dec.mp4");
        // Registers a 60000 ms duration with no preparation delay for this source, so
        // Robolectric's player can prepare and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(decoded.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(60000, 0));

        item(list, 0).findViewById(R.id.button_play).performClick();
        // followTo creates each activity the play tap starts, in turn, until the player is
        // created.
        VideoPlayerActivity player = AppRun.followTo(VideoPlayerActivity.class);

        // The decoded copy must match, byte for byte, the plain lecture the backend serves before
        // encryption.
        assertArrayEquals(lecture("lecture_video.mp4"), bytes(decoded));
        assertEquals("asha.verma@mail.example", text(player, R.id.emailOnVideoView));
        assertEquals(ASHA, text(player, R.id.mobileOnVideoViewCentre));
        assertEquals("Linear structures: Video", text(player, R.id.background1));
        MediaPlayer media = VideoPlayerActivity.mediaPlayer;
        assertTrue(media.isPlaying());
        ((Spinner) player.findViewById(R.id.spinner)).setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1.5f, media.getPlaybackParams().getSpeed(), 0.001);
        // Twenty seconds of looper time let the playback position move on before the skip buttons
        // are tried.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        int position = media.getCurrentPosition();
        // Forward adds 11000 ms: at 20000 the position becomes 31000, and back returns it to
        // 20000.
        player.findViewById(R.id.forward).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(position + 11000, media.getCurrentPosition());
        player.findViewById(R.id.back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(position, media.getCurrentPosition());
        // After 250 ms the seek bar's progress must be within 300 ms of the player's position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        assertEquals(media.getCurrentPosition(), ((SeekBar) player.findViewById(R.id.seekBar)).getProgress(), 300);

        // Back stores the watch share under watch-time id 20111, removes the decoded copy and
        // starts the MCQ screen.
        player.onBackPressed();
        VideoWatchTime watched = new VideoWatchtimeTableHelper(player).getVideoWatchTime(20111);
        // The player measures watching by the wall clock, so the share itself depends on the run.
        assertEquals(VideoPlayerActivity.percent, watched.getVideo_duration());
        // The decoded plain copy must not outlive playback.
        assertFalse(decoded.exists());
        // nextStarted drains started intents until it finds McqActivity, or fails after 30 s.
        AppRun.nextStarted(McqActivity.class);
    }

    /**
     * Job 10: play a downloaded chapter PDF: it is decoded and the viewer opens on it, recording
     * the topic as read. Robolectric's PdfRenderer cannot open a file (no native renderer), so the
     * viewer's page display is not reached here.
     */
    @Test
    public void readChapterPdf() {
        // Asha is signed in, and the PDFs tab is chosen before the download, so topic 1002 is the
        // notes.
        PreHomeScreenActivity home = signIn("Asha", ASHA, ASHA_DEVICE);
        DisplayChaptersActivity chapters = openUnit(openSubject(home, 0, 0), 0);
        chapters.findViewById(R.id.pdf).performClick();
        RecyclerView list = chapters.findViewById(R.id.recycler_view_chapter);
        item(list, 0).findViewById(R.id.button_download).performClick();
        waitForDownload(chapters, 1002);

        item(list, 0).findViewById(R.id.button_play).performClick();
        // For a PDF, the play tap opens VideoViewActivity, which starts the viewer. Its intent is
        // only collected here, so the state it leaves can be checked before the viewer runs.
        AppRun.open(VideoViewActivity.class);
        Intent viewer = AppRun.nextStarted(PdfViewActivity.class);

        // In these tests a chapter PDF sets pdfType to 0, the annual plan to 1 and a notice to 5.
        assertEquals(0, PreHomeScreenActivity.pdfType);
        assertArrayEquals(lecture("lecture_notes.pdf"), bytes(new File(chapters.getFilesDir().getAbsolutePath() + "newMpeg4Dec.pdf")));
        // Creating the viewer records topic 20112 as fully read, which is stored as 100.
        AppRun.start(PdfViewActivity.class, viewer);
        assertEquals(100, new VideoWatchtimeTableHelper(chapters).getVideoWatchTime(20112).getVideo_duration());
    }

    /**
     * Job 11: the annual plan from home is downloaded into the lecture storage and the viewer is
     * opened on it; a second tap opens the stored file without downloading. (The viewer's page
     * display needs a PdfRenderer, which Robolectric lacks.)
     */
    @Test
    public void homePdf() {
        // Asha is signed in before the annual plan is opened from home.
        PreHomeScreenActivity home = signIn("Asha", ASHA, ASHA_DEVICE);
        home.findViewById(R.id.annual_plan).performClick();
        AppRun.nextStarted(PdfViewActivity.class);
        // Home PDFs are stored in the lecture storage with the .ehb extension.
        File stored = new File(StorageSelector.getStoragePath(), "annual_plan.ehb");

        assertEquals(1, PreHomeScreenActivity.pdfType);
        assertArrayEquals(doc("docs/annual_plan.pdf"), bytes(stored));
        // The modification time is kept, so the second tap can be shown not to rewrite the file.
        long downloaded = stored.lastModified();

        // The second tap must open the stored file: an unchanged lastModified shows no new
        // download.
        home.findViewById(R.id.annual_plan).performClick();
        AppRun.nextStarted(PdfViewActivity.class);
        assertEquals(downloaded, stored.lastModified());
    }

    /** Job 12: the notices from home; one notice's PDF is downloaded and the viewer opened on it. */
    @Test
    public void notices() {
        // Asha is signed in, and the notices button on home opens the notices list.
        PreHomeScreenActivity home = signIn("Asha", ASHA, ASHA_DEVICE);
        home.findViewById(R.id.notice).performClick();
        DisplayNoticesActivity notices = AppRun.open(DisplayNoticesActivity.class);
        RecyclerView list = notices.findViewById(R.id.notices_recycler);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Exam form submission", text(item(list, 0), R.id.notice_name));
        // Checks that the backend replacement recorded https as the scheme of the notices request.
        assertEquals("https", BackendServer.scheme("jflipgradupdater/getallnotices"));

        // The first notice's download button fetches its PDF and starts the viewer.
        item(list, 0).findViewById(R.id.button_download).performClick();
        AppRun.nextStarted(PdfViewActivity.class);

        assertEquals(5, PreHomeScreenActivity.pdfType);
        // The notice's relative URL is kept in a static field on the adapter.
        assertEquals("uploads/notices/exam_form.pdf", NoticeAdapter.notice_url);
        assertArrayEquals(doc("notices/exam_form.pdf"), bytes(new File(StorageSelector.getStoragePath(), "exam_form.ehb")));
    }

    /** Job 13: the plain player, opened on a decoded video, plays it under the watermark. */
    @Test
    public void plainPlayer() {
        // The download and the autoplay player run first, so the decoded file exists when the
        // plain player opens.
        PreHomeScreenActivity home = signIn("Asha", ASHA, ASHA_DEVICE);
        DisplayChaptersActivity chapters = openUnit(openSubject(home, 0, 0), 0);
        RecyclerView list = chapters.findViewById(R.id.recycler_view_chapter);
        item(list, 0).findViewById(R.id.button_download).performClick();
        waitForDownload(chapters, 1001);
        String decoded = chapters.getFilesDir().getAbsolutePath() + "newMpeg4Dec.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(decoded), new ShadowMediaPlayer.MediaInfo(60000, 0));
        item(list, 0).findViewById(R.id.button_play).performClick();
        AppRun.followTo(VideoPlayerActivity.class);

        // The plain player is started with a bare intent; it finds the decoded file without any
        // extras.
        videoPlayerWithoutAutoplayActivity plain = AppRun.start(videoPlayerWithoutAutoplayActivity.class,
                new Intent(chapters, videoPlayerWithoutAutoplayActivity.class));

        VideoView video = plain.findViewById(R.id.videoView3);
        // Robolectric's VideoView shadow keeps the path it was given; it must be the decoded copy.
        assertEquals(decoded, shadowOf(video).getVideoPath());
        assertTrue(video.isPlaying());
        assertEquals("asha.verma@mail.example", text(plain, R.id.emailOnVideoView));
        assertEquals(ASHA, text(plain, R.id.mobileOnVideoView));
    }

    // ------------------------------------------------------------------ helpers

    static final String ASHA = "9876500001";
    /**
     * The ANDROID_ID Asha signs in on; signIn sets it as the device's id.
     */
    static final String ASHA_DEVICE = "a5a5a5a5a5a50901";

    /** Home's batch at batchPos, then the subject at subjectPos (its image), as a user taps them. */
    static DisplayUnitsActivity openSubject(PreHomeScreenActivity home, int batchPos, int subjectPos) {
        // Taps the image of the batch row, which is the view that opens the subjects.
        item(home.findViewById(R.id.recycler_unisem), batchPos).findViewById(R.id.iv).performClick();
        DisplaySubjectsActivity subjects = AppRun.open(DisplaySubjectsActivity.class);
        // On the subjects screen, the subject image opens the units, unlike the home rows.
        item(subjects.findViewById(R.id.subjects_recycler), subjectPos).findViewById(R.id.subimage).performClick();
        return AppRun.open(DisplayUnitsActivity.class);
    }

    /**
     * Taps the whole unit row, not a child view, and opens the topics screen it starts.
     */
    static DisplayChaptersActivity openUnit(DisplayUnitsActivity units, int unitPos) {
        item(units.findViewById(R.id.recycler_view_unit), unitPos).performClick();
        DisplayChaptersActivity chapters = AppRun.open(DisplayChaptersActivity.class);
        // The adapter's static editor outlives a test's app; a new app process would bind it to
        // this app's preferences, as here.
        ChaptersAdapter.MyViewHolder.editor = DisplayChaptersActivity.settings.edit();
        return chapters;
    }

    /** Waits until the topic's file is stored and its download has finished; returns the stored path. */
    static String waitForDownload(Activity any, int dataVideoId) {
        VideoTableHelper videos = new VideoTableHelper(any);
        // All three are needed: the path may be stored before the task ends, and a test that went
        // on early would meet leftover static state.
        AppRun.waitFor("the download of " + dataVideoId, () -> videos.getDeviceStoragePath(dataVideoId) != null
                && DisplayChaptersActivity.downloadingList.isEmpty() && ChaptersAdapter.MyViewHolder.asytaskFinished);
        // The path is read again after the wait, because the lambda's value is not kept.
        return videos.getDeviceStoragePath(dataVideoId);
    }

    /** Opens the row's menu and taps the item with this title in the popup's list. */
    static void menu(RecyclerView list, int position, String title) {
        // The options view of the row opens a popup menu; idling lets the popup be shown.
        item(list, position).findViewById(R.id.textViewOptions).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // WindowManagerGlobal lists the root view of each window. The last one is the popup just
        // shown, reached by reflection because the class is hidden.
        List<View> windows = ReflectionHelpers.callInstanceMethod(
                ReflectionHelpers.callStaticMethod(ReflectionHelpers.loadClass(LearningTest.class.getClassLoader(),
                        "android.view.WindowManagerGlobal"), "getInstance"), "getWindowViews");
        ListView items = find(windows.get(windows.size() - 1), ListView.class);
        // The popup's list gets a fixed 600 by 600 layout, because an unlaid ListView has no child
        // rows to search.
        items.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        items.layout(0, 0, 600, 600);
        // Only laid-out rows are searched, so a title beyond the 600 px layout would not be found.
        for (int i = 0; i < items.getChildCount(); i++) {
            TextView label = find(items.getChildAt(i), TextView.class);
            // The first row whose first TextView, in depth-first order, matches the title exactly
            // is clicked.
            if (label != null && title.contentEquals(label.getText())) {
                // performItemClick passes the row, its position and its id, as a real tap does, so
                // the menu's listener runs.
                items.performItemClick(items.getChildAt(i), i, items.getItemIdAtPosition(i));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Fails the test when no row carries the title.
        throw new AssertionError("no menu item " + title);
    }

    /**
     * Depth-first search that checks the view itself first and returns the first match of the
     * type, or null when there is none.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A lecture file as the backend holds it, before it is encrypted for the student. */
    static byte[] lecture(String name) {
        // Paths are relative to the working directory the tests run in.
        return bytes(new File("stubs/backend/data/files", name));
    }

    /**
     * Reads a backend document, such as the annual plan or a notice, to compare with the stored
     * copy.
     */
    static byte[] doc(String path) {
        return bytes(new File("stubs/backend/data", path));
    }

    /**
     * A failed read fails the test with the IOException as the cause.
     */
    static byte[] bytes(File file) {
        try {
            return Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Returns the content title of the notification with id 999, read through Robolectric's
     * shadows.
     */
    static String notification(Activity any) {
        NotificationManager manager = (NotificationManager) any.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(shadowOf(manager).getNotification(999)).getContentTitle().toString();
    }
}
