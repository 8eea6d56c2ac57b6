/*
 * Robolectric tests that drive the app from its home screen through login, the live lecture list,
 * the meeting SDK hand-off and the in-meeting screen, checking screen text, drawables and what the
 * backend stub records. The helpers launch home under a given device id, log in and wait until the
 * local user table holds exactly that one user; openList then taps the live lectures tile again
 * and returns the list's recycler. Tests that change backend rows or institute configs put the
 * seeded values back in finally blocks, so the values hold for later tests even when an assertion
 * fails.
 */
package com.example.ehiddenbrain_v03.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.belrozo.videobox.JoinByURLActivity;
import com.example.ehiddenbrain_v03.AppRun;
import com.example.ehiddenbrain_v03.R;
import com.example.ehiddenbrain_v03.database.UserTableHelper;
import com.example.ehiddenbrain_v03.pojo.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import backend.BackendServer;

/**
 * Live lectures: the list, joining a lecture through the meeting SDK, the in-meeting controls and
 * attendance, as a student who logged in from home.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveLectureTest {

    /** Rahul Mehta (seed): batch role "1", device bound, so his login answers "true" at once. */
    private static final String RAHUL_DEVICE = "a1b2c3d4e5f60718";

    /**
     * Polls until the local user table holds exactly one user with this id; an empty table, a
     * second user or another id keeps it waiting.
     */
    private static void waitForUser(PreHomeScreenActivity home, int id) {
        AppRun.waitFor("user " + id + " stored", () -> {
            List<User> users = new UserTableHelper(home).getAllUsers();
            return users.size() == 1 && users.get(0).getId() == id;
        });
    }

    /** Home's "live lectures" sends the default user to log in; the login form is filled in. */
    private static void logIn(PreHomeScreenActivity home, String name, String mobile) {
        AppRun.logIn(AppRun.openLogin(home, R.id.livelectures), name, mobile);
    }

    /** Launch, then Rahul logs in from his bound device and is back on home, signed in. */
    private static PreHomeScreenActivity homeAsRahul() {
        PreHomeScreenActivity home = AppRun.homeOn(RAHUL_DEVICE);
        logIn(home, "Rahul", "9876500002");
        // 801102 is Rahul's id, the same one his attendance is read under in the meeting test.
        waitForUser(home, 801102);
        return home;
    }

    /** Launch, then a new mobile logs in: device check, reverse OTP, and a new guest-roll student. */
    private static PreHomeScreenActivity homeAsNewStudent(String mobile, String androidId) {
        PreHomeScreenActivity home = AppRun.homeOn(androidId);
        logIn(home, "Meera", mobile);
        // The OTP step has to finish before a user is stored; the wait below matches on the mobile
        // because the new student's id comes from the server and the test does not know it in
        // advance.
        AppRun.answerOtp(AppRun.open(VerificationActivity.class), mobile, null);
        AppRun.waitFor("new student stored", () -> {
            List<User> users = new UserTableHelper(home).getAllUsers();
            return users.size() == 1 && users.get(0).getMobile_no().equals(mobile);
        });
        return home;
    }

    /**
     * Each call opens a new list screen, so a backend row edited between calls shows up in the
     * next list.
     */
    private static RecyclerView openList(PreHomeScreenActivity home) {
        home.findViewById(R.id.livelectures).performClick();
        DisplayLiveLecturesActivity list = AppRun.open(DisplayLiveLecturesActivity.class);
        return list.findViewById(R.id.live_lectures_recycler);
    }

    /** Waits for a message dialog (not a progress dialog) to be showing, and answers its message. */
    private static String shownDialogMessage() {
        // A progress dialog may be the latest one while a request is running, so the wait also
        // requires a dialog that is not a ProgressDialog and is actually showing.
        AppRun.waitFor("a message dialog", () -> ShadowDialog.getLatestDialog() != null
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) && ShadowDialog.getLatestDialog().isShowing());
        return AppRun.dialogMessage();
    }

    @Test
    public void liveLecturesListShowsTheStudentsLecturesWithTitleAndTiming() {
        RecyclerView lectures = openList(homeAsRahul());

        assertEquals(1, lectures.getAdapter().getItemCount());
        View card = lectures.getChildAt(0);
        assertEquals("Data Structures: live doubt session", AppRun.text(card, R.id.livelecturetitle));
        // The seeded times "2024-03-01 10:00:00" and "2024-03-01 11:00:00" are shown as
        // day/month/two-digit year with a 12-hour clock, e.g. 01/03/24 10:00 AM.
        assertEquals("Start time 01/03/24 10:00 AM\nEnd time 01/03/24 11:00 AM", AppRun.text(card, R.id.timing));
        // Confirms that the lecture list was fetched over https from this endpoint.
        assertEquals("https", BackendServer.scheme("jflipgradconf/getzconfbyinstitute"));
    }

    @Test
    public void lectureWithAShortEndOrStartTimeIsStillListed() {
        PreHomeScreenActivity home = homeAsRahul();
        // With a date-only end time, the card is still listed and shows nothing after "End time ",
        // while the start time stays formatted.
        BackendServer.edit("live_lectures", "conference_id", "501", "end_time", "2024-03-01");
        try {
            View card = openList(home).getChildAt(0);
            assertEquals("Start time 01/03/24 10:00 AM\nEnd time ", AppRun.text(card, R.id.timing));
        } finally {
            BackendServer.edit("live_lectures", "conference_id", "501", "end_time", "2024-03-01 11:00:00");
        }

        // The same check for the start time, made after the end time has been restored, so only
        // one field is short at a time.
        BackendServer.edit("live_lectures", "conference_id", "501", "start_time", "2024-03-01");
        try {
            View card = openList(home).getChildAt(0);
            assertEquals("Start time \nEnd time 01/03/24 11:00 AM", AppRun.text(card, R.id.timing));
        } finally {
            BackendServer.edit("live_lectures", "conference_id", "501", "start_time", "2024-03-01 10:00:00");
        }
    }

    @Test
    public void joiningALiveLectureStartsTheMeetingAsTheStudent() {
        RecyclerView lectures = openList(homeAsRahul());
        // The card's button leads to ZoomInitializationActivity, which starts the SDK's
        // JoinByURLActivity with a zoomus start URL.
        lectures.getChildAt(0).findViewById(R.id.button).performClick();

        ZoomInitializationActivity init = AppRun.open(ZoomInitializationActivity.class);
        Intent join = AppRun.nextStarted(JoinByURLActivity.class);
        // The URL carries the meeting number, the student's email as both sid and uid, the
        // lecture's zak token and the login name as uname, followed by fixed UI flags.
        assertEquals("zoomus://zoom.us/start?confno=81234567890&stype=99&sid=rahul.mehta@mail.example"
                        + "&uid=rahul.mehta@mail.example&zak=zak-demo-501&uname=Rahul&no_driving_mode=1&no_invite=1"
                        + "&no_titlebar=1&no_bottom_toolbar=1&keep_voip=1&meeting_views_options=0&invite_options=0&zc=0",
                join.getDataString());
        assertTrue(init.isFinishing());
    }

    @Test
    public void meetingControlsWorkAndAttendanceIsRecordedOnJoinAndLeave() {
        RecyclerView lectures = openList(homeAsRahul());
        lectures.getChildAt(0).findViewById(R.id.button).performClick();
        AppRun.open(ZoomInitializationActivity.class);
        AppRun.nextStarted(JoinByURLActivity.class);

        // The SDK's meeting UI opens the app's meeting screen.
        ActivityController<ZoomMeetingActivity> controller = Robolectric.buildActivity(ZoomMeetingActivity.class).setup();
        ZoomMeetingActivity meeting = controller.get();
        // Attendance entries read "conference:flag"; "501:1" is the join for lecture 501.
        AppRun.waitFor("joined recorded", () -> BackendServer.attendance(801102).contains("501:1"));
        assertEquals("Rahul", AppRun.text(meeting, R.id.name));
        assertEquals("9876500002", AppRun.text(meeting, R.id.mobile1));
        assertEquals(RAHUL_DEVICE, AppRun.text(meeting, R.id.android_id));
        Button audio = meeting.findViewById(R.id.btnAudio1);
        // Audio stays disabled until notifyMeetingConnected is called.
        assertFalse(audio.isEnabled());
        meeting.notifyMeetingConnected();
        assertTrue(audio.isEnabled());

        Button video = meeting.findViewById(R.id.btnvideo);
        // Switching camera while the video is off only gives a toast.
        meeting.findViewById(R.id.btnSwitchToNextCamera).performClick();
        assertEquals("Turn on your camera", ShadowToast.getTextOfLatestToast());
        video.performClick();
        // Each video click flips the background between camon and camoff, starting from off.
        assertEquals(R.drawable.camon, shadowOf(video.getBackground()).getCreatedFromResId());
        video.performClick();
        assertEquals(R.drawable.camoff, shadowOf(video.getBackground()).getCreatedFromResId());

        // The first audio click only joins VoIP; the clicks after it toggle micon and micoff.
        audio.performClick();                       // joins VoIP
        audio.performClick();
        assertEquals(R.drawable.micon, shadowOf(audio.getBackground()).getCreatedFromResId());
        audio.performClick();
        assertEquals(R.drawable.micoff, shadowOf(audio.getBackground()).getCreatedFromResId());

        Button hand = meeting.findViewById(R.id.btnRaiseHand1);
        // The first hand click sets handoff and the second sets handup.
        hand.performClick();
        assertEquals(R.drawable.handoff, shadowOf(hand.getBackground()).getCreatedFromResId());
        hand.performClick();
        assertEquals(R.drawable.handup, shadowOf(hand.getBackground()).getCreatedFromResId());

        meeting.findViewById(R.id.btnShare1).performClick();
        // Share and stop share swap visibility, so only one of them is shown at a time.
        assertEquals(View.GONE, meeting.findViewById(R.id.btnShare1).getVisibility());
        assertEquals(View.VISIBLE, meeting.findViewById(R.id.btnStopShare1).getVisibility());
        meeting.findViewById(R.id.btnStopShare1).performClick();
        assertEquals(View.VISIBLE, meeting.findViewById(R.id.btnShare1).getVisibility());
        meeting.findViewById(R.id.btnParticipants).performClick();
        meeting.findViewById(R.id.btnchat).performClick();

        // The controls hide themselves after 3 s, come back on the toggle and hide again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(View.INVISIBLE, meeting.findViewById(R.id.rl2).getVisibility());
        meeting.findViewById(R.id.controls).performClick();
        assertEquals(View.VISIBLE, meeting.findViewById(R.id.rl2).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(View.INVISIBLE, meeting.findViewById(R.id.rl2).getVisibility());

        meeting.findViewById(R.id.btnLeaveZoomMeeting).performClick();
        // Leaving asks for confirmation first; the positive button finishes the screen once the
        // looper is idled.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(meeting.isFinishing());
        controller.pause().stop().destroy();
        // The leave record is awaited only after the activity is destroyed, and the exact list
        // shows one join and one leave.
        AppRun.waitFor("left recorded", () -> BackendServer.attendance(801102).equals(List.of("501:1", "501:0")));
    }

    @Test
    public void studentCreatedAtLoginJoinsUnderTheLoginsEmailAndIsRecorded() {
        PreHomeScreenActivity home = homeAsNewStudent("9876511203", "b1889a5ef390654c");
        openList(home).getChildAt(0).findViewById(R.id.button).performClick();
        AppRun.open(ZoomInitializationActivity.class);
        assertTrue(AppRun.nextStarted(JoinByURLActivity.class).getDataString().contains("&uid=sample@gmail.com&"));

        Robolectric.buildActivity(ZoomMeetingActivity.class).setup();
        // The id is read from the local table because the server assigned it.
        int id = new UserTableHelper(home).getAllUsers().get(0).getId();
        AppRun.waitFor("joined recorded", () -> BackendServer.attendance(id).contains("501:1"));
    }

    /** Sets an institute config on the server before the app's first run fetches the configs. */
    private static void config(String key, String value) {
        // Tests call this before homeAsRahul or homeAsNewStudent, so the app's first config fetch
        // already sees the new value.
        AppRun.backend();
        BackendServer.edit("configs", "config_key", key, "config_value", value);
    }

    @Test
    public void disabledLiveLecturesGiveTheNotAllowedMessage() {
        // Setting livelectures to "0" makes the home tile show the not-allowed dialog instead of
        // the list.
        config("livelectures", "0");
        try {
            PreHomeScreenActivity home = homeAsRahul();
            home.findViewById(R.id.livelectures).performClick();
            assertEquals("You are not allowed to use this feature !!", shownDialogMessage());
        } finally {
            config("livelectures", "1");
        }
    }

    @Test
    public void guestRollStudentIsRefusedWhenTheInstituteDisallowsGuests() {
        // With guests disallowed, the refusal comes when the card's button is pressed, after the
        // list has opened.
        config("is_guest_allowed_to_live_lectures", "0");
        try {
            RecyclerView lectures = openList(homeAsNewStudent("9876511201", "b144cf00dd99450a"));
            lectures.getChildAt(0).findViewById(R.id.button).performClick();
            assertEquals("You are not allowed to see this content.", shownDialogMessage());
        } finally {
            config("is_guest_allowed_to_live_lectures", "1");
        }
    }

    @Test
    public void lectureNotStartedAndSdkInitErrorGiveTheCodesMessages() {
        PreHomeScreenActivity home = homeAsNewStudent("9876511202", "b1f7edd44cb67607");
        RecyclerView lectures = openList(home);
        // This student sees two lectures where Rahul sees one, so the list depends on who is
        // signed in.
        assertEquals(2, lectures.getAdapter().getItemCount());
        // The second card is lecture 502; its status 0 yields the not-started message.
        lectures.getChildAt(1).findViewById(R.id.button).performClick();     // 502, status 0: asked by its code
        assertEquals("Lecture is not started.", shownDialogMessage());

        // An empty sdk_key makes SDK initialization fail, and the toast reports the SDK's error
        // and internal codes.
        BackendServer.edit("live_lectures", "conference_id", "501", "sdk_key", "");
        try {
            openList(home).getChildAt(0).findViewById(R.id.button).performClick();
            ZoomInitializationActivity init = AppRun.open(ZoomInitializationActivity.class);
            // The init result arrives asynchronously, so the test waits for the screen to finish
            // before reading the toast.
            AppRun.waitFor("init result", init::isFinishing);
            assertEquals("Failed to initialize SDK. Error: 1, internalErrorCode=0", ShadowToast.getTextOfLatestToast());
        } finally {
            BackendServer.edit("live_lectures", "conference_id", "501", "sdk_key", "demo-sdk-key");
        }
    }
}
