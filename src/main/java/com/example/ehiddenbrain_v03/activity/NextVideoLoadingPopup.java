/*
 * Shows a full-screen landscape screen while the next video loads. It stores itself in a static
 * field for getInstance and sets DisplayChaptersActivity.isNextVideoPopupShowing while it exists.
 */
package com.example.ehiddenbrain_v03.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.example.ehiddenbrain_v03.R;

public class NextVideoLoadingPopup extends AppCompatActivity {

    public static NextVideoLoadingPopup nextVideoLoadingPopup;

    public static NextVideoLoadingPopup getInstance(){
        return nextVideoLoadingPopup;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_next_video_loading_popup);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        nextVideoLoadingPopup = this;
        DisplayChaptersActivity.isNextVideoPopupShowing = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DisplayChaptersActivity.isNextVideoPopupShowing = false;
        // Clears the static only if it still points here, so a newer popup's reference survives
        // this one's destroy.
        if (nextVideoLoadingPopup == this) {
            nextVideoLoadingPopup = null;
        }
    }

    /**
     * Empty on purpose, so back doesn't close the popup.
     */
    @Override
    public void onBackPressed() {}
}
