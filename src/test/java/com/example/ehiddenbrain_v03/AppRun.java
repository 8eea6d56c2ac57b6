package com.example.ehiddenbrain_v03;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.Intent;
import android.os.Looper;

import com.example.ehiddenbrain_v03.activity.SplashScreen;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * Runs the app as Android would under Robolectric: the backend replacement is started once per
 * JVM, activities are created from the intents the app itself starts, and the main looper is
 * idled while the app's AsyncTasks talk to the backend.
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
}
