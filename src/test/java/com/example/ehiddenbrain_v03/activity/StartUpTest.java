package com.example.ehiddenbrain_v03.activity;

import static com.example.ehiddenbrain_v03.AppRun.relaunchTo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.example.ehiddenbrain_v03.AppRun;
import com.example.ehiddenbrain_v03.R;
import com.example.ehiddenbrain_v03.adapter.SubjectsAdapterNew;
import com.example.ehiddenbrain_v03.background.GetUserDataBackgroundTask;
import com.example.ehiddenbrain_v03.database.AppUpdatesTableHelper;
import com.example.ehiddenbrain_v03.database.SubjectTableHelper;
import com.example.ehiddenbrain_v03.database.TopicTableHelper;
import com.example.ehiddenbrain_v03.database.UserTableHelper;
import com.example.ehiddenbrain_v03.pojo.AppUpdates;
import com.example.ehiddenbrain_v03.pojo.Subject;
import com.example.ehiddenbrain_v03.pojo.User;
import com.example.ehiddenbrain_v03.receiver.ConnectivityListener;
import com.example.ehiddenbrain_v03.receiver.ConnectivityReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;
import java.time.LocalDateTime;
import java.util.concurrent.atomic.AtomicBoolean;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    private static final int RAHUL = 801102;
    private static final String RAHULS_DEVICE = "a1b2c3d4e5f60718";
    private static final int ASHA = 801101;

    /** Fresh install: splash creates the tables, the default user's data is fetched, home shows it. */
    @Test
    public void firstLaunchReachesHomeWithTheServersContent() {
        PreHomeScreenActivity home = AppRun.launchTo(PreHomeScreenActivity.class);

        assertEquals(801098, new UserTableHelper(home).getAllUsers().get(0).getId());
        assertTrue(new SubjectTableHelper(home).getAllSubjects(100).size() > 0);
        RecyclerView batches = home.findViewById(R.id.recycler_unisem);
        RecyclerView featured = home.findViewById(R.id.recycler_featured);
        RecyclerView categories = home.findViewById(R.id.recycler_category);
        assertTrue(batches.getAdapter().getItemCount() > 0);
        assertTrue(featured.getAdapter().getItemCount() > 0);
        assertTrue(categories.getAdapter().getItemCount() > 0);
    }

    /** A signed-in student's start applies what the server added, changed and deleted since the last sync. */
    @Test
    public void signedInStartAppliesTheServersChangesAndStoresTheSyncTime() {
        PreHomeScreenActivity home = signedIn(RAHUL, RAHULS_DEVICE);
        String lastSync = syncTimeOf(RAHUL);
        try {
            nextSecond();   // the server stamps times to the second, and sends rows changed after the last sync
            BackendServer.edit("subjects", "univ_spec_sub_id", "302", "subject_name", "Aptitude Booster Plus");
            BackendServer.edit("topics", "topic_id", "30213", "unit_id", "3021", "data_video_id", "1028",
                    "topic_name", "Numbers: Shortcuts", "rank", "3", "video_size", "1", "status", "0",
                    "topic_description", "Aptitude Booster - video", "is_deleted", "0", "file", "files/lecture_video.mp4");
            BackendServer.edit("topics", "topic_id", "30212", "is_deleted", "1");

            home = relaunchTo(PreHomeScreenActivity.class);

            assertEquals("Aptitude Booster Plus", new SubjectTableHelper(home).getUnivSpecSubject1(302).getSubject_name());
            TopicTableHelper topics = new TopicTableHelper(home);
            assertNotNull(topics.getTopic(30213));
            assertNull(topics.getTopic(30212));
            assertTrue(syncTimeOf(RAHUL).compareTo(lastSync) > 0);
        } finally {
            BackendServer.edit("subjects", "univ_spec_sub_id", "302", "subject_name", "Aptitude Booster");
            BackendServer.edit("topics", "topic_id", "30213", "remove", "1");
            BackendServer.edit("topics", "topic_id", "30212", "is_deleted", "0");
        }
    }

    /** A topic the app cannot read keeps the sync time, so the changes sent after it come again once it is mended. */
    @Test
    public void unreadableChangeKeepsTheSyncTimeSoTheChangesAfterItComeAgain() {
        signedIn(RAHUL, RAHULS_DEVICE);
        String lastSync = syncTimeOf(RAHUL);
        try {
            nextSecond();
            BackendServer.edit("topics", "topic_id", "30212", "data_video_id", "none");
            BackendServer.edit("topics", "topic_id", "30213", "unit_id", "3021", "data_video_id", "1028",
                    "topic_name", "Numbers: Shortcuts", "rank", "3", "video_size", "1", "status", "0",
                    "topic_description", "Aptitude Booster - video", "is_deleted", "0", "file", "files/lecture_video.mp4");
            relaunchTo(PreHomeScreenActivity.class);
            assertEquals(lastSync, syncTimeOf(RAHUL));

            nextSecond();
            BackendServer.edit("topics", "topic_id", "30212", "data_video_id", "1025");
            PreHomeScreenActivity home = relaunchTo(PreHomeScreenActivity.class);
            assertNotNull(new TopicTableHelper(home).getTopic(30213));
            assertTrue(syncTimeOf(RAHUL).compareTo(lastSync) > 0);
        } finally {
            BackendServer.edit("topics", "topic_id", "30212", "data_video_id", "1025");
            BackendServer.edit("topics", "topic_id", "30213", "remove", "1");
        }
    }

    /** A subject the start's sync brought leaves the semester's list with the next start once the institute withdraws it. */
    @Test
    public void withdrawnSubjectLeavesTheSemestersListAtTheNextStart() {
        signedIn(RAHUL, RAHULS_DEVICE);
        try {
            nextSecond();
            BackendServer.edit("subjects", "univ_spec_sub_id", "204", "info", "Laws of thermodynamics and cycles");
            assertTrue(listedInFirstSemester(relaunchTo(PreHomeScreenActivity.class), 204));
            nextSecond();
            BackendServer.edit("subjects", "univ_spec_sub_id", "204", "is_deleted", "1");
            assertFalse(listedInFirstSemester(relaunchTo(PreHomeScreenActivity.class), 204));
        } finally {
            BackendServer.edit("subjects", "univ_spec_sub_id", "204", "is_deleted", "0");
        }
    }

    /** With no featured course stored, the start fetches them, and still keeps the sync's own time. */
    @Test
    public void signedInStartWithoutFeaturedCoursesFetchesThemAndKeepsTheSyncTime() {
        PreHomeScreenActivity home = signedIn(RAHUL, RAHULS_DEVICE);
        SubjectTableHelper subjects = new SubjectTableHelper(home);
        for (Subject featured : subjects.getAllSubjects(100)) {
            subjects.deleteSubject(featured);
        }
        String lastSync = syncTimeOf(RAHUL);
        nextSecond();

        home = relaunchTo(PreHomeScreenActivity.class);

        assertEquals(2, new SubjectTableHelper(home).getAllSubjects(100).size());
        assertTrue(syncTimeOf(RAHUL).compareTo(lastSync) > 0);
    }

    /** The server no longer knows the signed-in student: the start clears the local data and exits. */
    @Test
    public void startOfAStudentTheServerRemovedClearsTheDataAndExits() {
        PreHomeScreenActivity home = AppRun.launchTo(PreHomeScreenActivity.class);
        new UserTableHelper(home).addUser(user(801199, 1, 1));

        int status = exitStatus(() -> relaunchTo(PreHomeScreenActivity.class));

        assertEquals(0, status);
        assertEquals(0, new UserTableHelper(home).getAllUsers().size());
        assertEquals(0, new SubjectTableHelper(home).getAllSubjects().size());
    }

    /** A stored user whose verification is pending is sent to the verification screen. */
    @Test
    public void startWithAPendingVerificationOpensVerification() {
        PreHomeScreenActivity home = AppRun.launchTo(PreHomeScreenActivity.class);
        new UserTableHelper(home).addUser(user(801198, 0, 1));

        VerificationActivity verification = relaunchTo(VerificationActivity.class);

        assertNotNull(verification.findViewById(R.id.verifyButton));
    }

    /** With the server unreachable, a later start skips the sync and opens home with the stored content. */
    @Test
    public void startWithTheBackendDownOpensHomeWithTheStoredContent() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof ConnectivityListener);
        assertTrue(app.getPackageManager().queryBroadcastReceivers(new Intent(ConnectivityManager.CONNECTIVITY_ACTION), 0)
                .stream().anyMatch(r -> r.activityInfo.name.equals(ConnectivityReceiver.class.getName())));
        AppRun.launchTo(PreHomeScreenActivity.class);

        BackendServer.down(true);
        try {
            assertFalse(ConnectivityReceiver.isConnected());
            PreHomeScreenActivity home = relaunchTo(PreHomeScreenActivity.class);

            RecyclerView featured = home.findViewById(R.id.recycler_featured);
            assertTrue(featured.getAdapter().getItemCount() > 0);
        } finally {
            BackendServer.down(false);
        }
    }

    /** Without a stored user and with the server unreachable, a later start stays on the start screen instead of opening an empty home. */
    @Test
    public void startWithoutAStoredUserAndTheBackendDownDoesNotOpenHome() {
        PreHomeScreenActivity home = AppRun.launchTo(PreHomeScreenActivity.class);
        new UserTableHelper(home).deleteUser(801098);

        BackendServer.down(true);
        try {
            MainActivity start = relaunchTo(MainActivity.class);
            backgroundTasksDone();

            assertFalse(start.isFinishing());
            assertEquals(0, new UserTableHelper(home).getAllUsers().size());
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertNull("started " + next, next);
        } finally {
            BackendServer.down(false);
        }
    }

    /** A required version above the installed one stops the app at home until it is updated. */
    @Test
    public void newerRequiredVersionShowsTheUpdateRequiredDialog() {
        AppRun.backend();
        BackendServer.edit("configs", "config_key", "flipgrad_app_version", "config_value", "2");
        try {
            AppRun.launchTo(PreHomeScreenActivity.class);

            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals("Update Required !!!", title(dialog));
            assertFalse(shadowOf(dialog).isCancelable());
            assertEquals(1, exitStatus(() -> click(dialog.getButton(DialogInterface.BUTTON_POSITIVE))));
            assertEquals("https://play.google.com/store/apps/details?id=com.example.eduapp",
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        } finally {
            BackendServer.edit("configs", "config_key", "flipgrad_app_version", "config_value", "1");
        }
    }

    /** A student on a device the server has not registered for them is told so, and OK ends the app. */
    @Test
    public void studentRegisteredOnAnotherDeviceIsStoppedAtHome() {
        signedIn(ASHA, "feedbeef00000006");

        AppRun.waitFor("the device check", () -> "1".equals(PreHomeScreenActivity.prefs1.getString("existing1", "0")));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(AppRun.message(dialog).startsWith("You are logged in in another device."));
        assertEquals(0, exitStatus(() -> click(dialog.getButton(DialogInterface.BUTTON_POSITIVE))));
    }

    /** Logout in the home drawer returns to the start, which then takes the not-signed-in way. */
    @Test
    public void logoutFromTheDrawerStartsAgainAsTheDefaultUser() {
        PreHomeScreenActivity home = signedIn(RAHUL, RAHULS_DEVICE);

        RecyclerView drawer = home.findViewById(R.id.drawerList);
        tap(drawer, 4);

        assertEquals(0, new UserTableHelper(home).getAllUsers().get(0).getIs_sign_in());
        home = AppRun.followTo(PreHomeScreenActivity.class);
        assertEquals(801098, new UserTableHelper(home).getAllUsers().get(0).getId());
    }

    // ------------------------------------------------------------------ helpers

    /**
     * Home of a signed-in student on the given device: a fresh install's first launch, the student
     * stored as the login stores it (GetUserDataBackgroundTask), then a new start.
     */
    private static PreHomeScreenActivity signedIn(int userId, String androidId) {
        PreHomeScreenActivity home = AppRun.launchTo(PreHomeScreenActivity.class);
        AppRun.device(androidId);
        new UserTableHelper(home).deleteUser(801098);
        GetUserDataBackgroundTask task = new GetUserDataBackgroundTask(home);
        User user = new User();
        user.setId(userId);
        task.execute(user);
        AppRun.waitFor("the student to be stored", () -> task.getStatus() == AsyncTask.Status.FINISHED);
        assertEquals(userId, new UserTableHelper(home).getAllUsers().get(0).getId());
        return relaunchTo(PreHomeScreenActivity.class);
    }

    /** Waits until the AsyncTasks the app has started so far have run, and delivers their results on the main thread. */
    private static void backgroundTasksDone() {
        AtomicBoolean done = new AtomicBoolean();
        AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
        AppRun.waitFor("the background tasks", done::get);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Opens home's first semester card (which stores its subjects) and says whether the subject is listed. */
    private static boolean listedInFirstSemester(PreHomeScreenActivity home, int subjectId) {
        PaymentTest.openSemester(home, 0);
        return SubjectsAdapterNew.subjectList.stream().anyMatch(subject -> subject.getUniv_spec_sub_id() == subjectId);
    }

    /** Waits (in real time, the server's clock) until the current second has passed. */
    private static void nextSecond() {
        LocalDateTime second = LocalDateTime.now().withNano(0);
        while (!LocalDateTime.now().withNano(0).isAfter(second)) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private static String syncTimeOf(int userId) {
        for (AppUpdates row : new AppUpdatesTableHelper(RuntimeEnvironment.getApplication()).getAppUpdatedDateTime()) {
            if (row.getUserId() == userId) {
                return row.getUpdated_datetime();
            }
        }
        return null;
    }

    private static User user(int id, int verified, int verificationAttempted) {
        User user = new User();
        user.setId(id);
        user.setFirst_name("Test");
        user.setMobile_no("98765" + id % 100000);
        user.setUniv_year_sem_id("12");
        user.setUser_role_id("1");
        user.setRoll_no("R-" + id);
        user.setCreated_datetime("2025-01-01 10:00:00");
        user.setUpdated_datetime("2025-01-01 10:00:00");
        user.setIs_verified(verified);
        user.setIs_verification_attempted(verificationAttempted);
        return user;
    }

    private static String title(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }

    private static void click(View button) {
        button.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Taps the item at position, as a finger would. */
    private static void tap(RecyclerView list, int position) {
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        float x = item.getLeft() + item.getWidth() / 2f, y = item.getTop() + item.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Thrown in place of ending the JVM when the app calls System.exit. */
    private static final class Exit extends SecurityException {
        Exit(int status) {
            super("System.exit(" + status + ")");
        }
    }

    private static volatile Integer exitedWith;

    /**
     * Runs the action with System.exit turned into an exception (a SecurityManager, allowed on
     * Java 17), so the branch that ends the app can be followed without ending the test JVM.
     * Returns the status the app exited with.
     */
    @SuppressWarnings("removal")
    private static int exitStatus(Runnable action) {
        exitedWith = null;
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                exitedWith = status;
                throw new Exit(status);
            }
        });
        try {
            action.run();
        } catch (RuntimeException | AssertionError e) {
            if (exitedWith == null) {
                throw e;
            }
        } finally {
            System.setSecurityManager(before);
        }
        assertNotNull("the app did not exit", exitedWith);
        return exitedWith;
    }
}
