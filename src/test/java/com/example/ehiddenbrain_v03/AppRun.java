package com.example.ehiddenbrain_v03;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.example.ehiddenbrain_v03.activity.LoginActivity;
import com.example.ehiddenbrain_v03.activity.PreHomeScreenActivity;
import com.example.ehiddenbrain_v03.activity.SplashScreen;
import com.example.ehiddenbrain_v03.activity.VerificationActivity;
import com.example.ehiddenbrain_v03.database.UserTableHelper;
import com.example.ehiddenbrain_v03.pojo.User;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * Runs the app as Android would under Robolectric: the backend replacement is started once per
 * JVM, activities are created from the intents the app itself starts, and the main looper is
 * idled while the app's AsyncTasks talk to the backend. Also the steps and looks the test classes
 * share: signing in, talking to the backend, reading rows, texts and dialogs.
 */
public final class AppRun {

    private AppRun() {
    }

    public static void backend() {
        BackendServer.startOnce();
    }

    /** Creates the content providers the manifest declares, as Android does when the app starts. */
    @SuppressWarnings("unchecked")
    public static void installProviders() {
        try {
            Context app = RuntimeEnvironment.getApplication();
            ProviderInfo[] providers = app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
            for (ProviderInfo provider : providers) {
                Robolectric.setupContentProvider(
                        (Class<? extends ContentProvider>) Class.forName(provider.name), provider.authority);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Idles the main looper until the condition holds, letting background tasks run. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting for " + what);
    }

    /** The next activity the app started, of the expected class, waiting for it if needed. */
    public static Intent nextStarted(Class<? extends Activity> expected) {
        final Intent[] found = new Intent[1];
        waitFor(expected.getSimpleName() + " to be started", () -> {
            Intent intent;
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null && intent.getComponent().getClassName().equals(expected.getName())) {
                    found[0] = intent;
                    return true;
                }
            }
            return false;
        });
        assertNotNull(found[0]);
        return found[0];
    }

    /** Creates, starts and resumes the activity the app started next, of the expected class. */
    public static <T extends Activity> T open(Class<T> expected) {
        return start(expected, nextStarted(expected));
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }

    /**
     * Follows the activities the app starts, creating each in turn as Android would, until one
     * of the given class is created.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T followTo(Class<T> target) {
        while (true) {
            final Intent[] next = new Intent[1];
            waitFor("the way to " + target.getSimpleName(), () ->
                    (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
            if (next[0].getComponent() == null) {
                continue;
            }
            try {
                Class<? extends Activity> type = (Class<? extends Activity>)
                        Class.forName(next[0].getComponent().getClassName());
                Activity activity = start(type, next[0]);
                if (type == target) {
                    return (T) activity;
                }
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts the launcher and follows the app's own chain to the screen of the given class. */
    public static <T extends Activity> T launchTo(Class<T> target) {
        backend();
        installProviders();
        start(SplashScreen.class, new Intent(RuntimeEnvironment.getApplication(), SplashScreen.class));
        return followTo(target);
    }

    // ------------------------------------------------------------------ starts and sign-in

    /** Starts the launcher again, as a new start of the app, and follows it to the target. */
    public static <T extends Activity> T relaunchTo(Class<T> target) {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // what the earlier run started is done with
        }
        start(SplashScreen.class, new Intent(RuntimeEnvironment.getApplication(), SplashScreen.class));
        return followTo(target);
    }

    /** Starts the app again from its launcher, as the student would, up to home, and idles the main looper. */
    public static PreHomeScreenActivity restart() {
        PreHomeScreenActivity home = relaunchTo(PreHomeScreenActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /** Makes androidId the device's ANDROID_ID, the device the app names when a student logs in. */
    public static void device(String androidId) {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, androidId);
    }

    /** Launches the app on the device with this ANDROID_ID, through its own start, to home. */
    public static PreHomeScreenActivity homeOn(String androidId) {
        device(androidId);
        return launchTo(PreHomeScreenActivity.class);
    }

    /** Taps a feature of home that sends the default user to log in, and opens the login screen. */
    public static LoginActivity openLogin(PreHomeScreenActivity home, int feature) {
        home.findViewById(feature).performClick();
        return open(LoginActivity.class);
    }

    /** Fills the login form with the name and mobile and taps its login button. */
    public static void logIn(Activity login, String name, String mobile) {
        ((EditText) login.findViewById(R.id.login_name)).setText(name);
        ((EditText) login.findViewById(R.id.mobileNumber1)).setText(mobile);
        login.findViewById(R.id.loginBtn).performClick();
    }

    /** Waits for an OTP to the mobile other than oldOtp (null: any) in the outbox, types it and taps verify. */
    public static void answerOtp(VerificationActivity verify, String mobile, String oldOtp) {
        waitFor("the OTP", () -> BackendServer.lastOtp(mobile) != null && !BackendServer.lastOtp(mobile).equals(oldOtp));
        ((EditText) verify.findViewById(R.id.otpVerify)).setText(BackendServer.lastOtp(mobile));
        verify.findViewById(R.id.verifyButton).performClick();
    }

    /** Signs the student in through the login screen from home (OTP from the outbox if asked), then restarts to home. */
    public static PreHomeScreenActivity signIn(String name, String mobile, String device) {
        PreHomeScreenActivity home = homeOn(device);
        LoginActivity login = openLogin(home, R.id.notice);
        String oldOtp = BackendServer.lastOtp(mobile);
        logIn(login, name, mobile);
        final Intent[] verification = new Intent[1];
        waitFor("the student to be stored or asked for the OTP", () -> {
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(VerificationActivity.class.getName())) {
                    verification[0] = next;
                }
            }
            return verification[0] != null || signedIn(home) != null;
        });
        if (verification[0] != null) {
            answerOtp(start(VerificationActivity.class, verification[0]), mobile, oldOtp);
            waitFor("the student to be stored", () -> signedIn(home) != null);
        }
        return restart();
    }

    /** The student signed in on the device, or null while none or only the default user (801098) is stored. */
    public static User signedIn(Context any) {
        List<User> users = new UserTableHelper(any).getAllUsers();
        return users.size() > 0 && users.get(0).getId() != 801098 ? users.get(0) : null;
    }

    // ------------------------------------------------------------------ the backend replacement

    /** A form POST to the backend replacement, as another phone, the gateway or an admin sends it; the reply's body. */
    public static String post(String route, String form) {
        backend();
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1/web/index.php?r=" + route).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    // ------------------------------------------------------------------ what the screens show

    /** The row view at the position, laid out as the screen shows it. */
    public static View item(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    /** The text of the TextView with this id on the activity's screen. */
    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The text of the TextView with this id in the view. */
    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The dialog shown last, which must be there (the AndroidX AlertDialog). */
    public static AlertDialog latestDialog() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull("a dialog", dialog);
        return dialog;
    }

    /** The message of the dialog (either AlertDialog class). */
    public static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** The message of the dialog shown last (the app uses both AlertDialog classes). */
    public static String dialogMessage() {
        return message(ShadowDialog.getLatestDialog());
    }
}
