package com.example.ehiddenbrain_v03.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.example.ehiddenbrain_v03.background.ExitAppBackgroundTask;
import com.example.ehiddenbrain_v03.database.UDAS_Database_Helper;

/**
 * Launcher, and the screen every setup failure restarts the app into. It opens the database
 * before anything else, then hands on to SplashPermissionsActivity.
 */
public class SplashScreen extends AppCompatActivity {

    public static Context splashContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        splashContext = this;
        try {
            // Only UDAS_Database_Helper's onCreate/onUpgrade builds the schema, and SQLite runs
            // them for whichever helper opens the file first, so it must be this one.
            new UDAS_Database_Helper(this).close();
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("Exception**", "splashScreen database");
            new ExitAppBackgroundTask(this).execute();
            return;
        }
        startActivity(new Intent(this, SplashPermissionsActivity.class));
        overridePendingTransition(0, 0);
        finish();
    }
}
