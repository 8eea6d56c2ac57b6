package com.example.ehiddenbrain_v03;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.ehiddenbrain_v03.activity.PreHomeScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start (README): starts the backend replacement, runs the launcher activity under
 * Robolectric through the app's own chain to the home screen, and prints what that screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        PreHomeScreenActivity home = AppRun.launchTo(PreHomeScreenActivity.class);
        System.out.println("== " + home.getClass().getSimpleName() + " shows:");
        print(home.getWindow().getDecorView());
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
