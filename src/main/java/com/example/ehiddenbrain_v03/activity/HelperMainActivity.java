/*
 * Minimal activity that shows the main layout and publishes itself and its context through static
 * fields for other classes to reach. If that setup throws, it starts ExitAppBackgroundTask with an
 * empty GuestUser array to leave the app. onDestroy clears the statics only when they still point
 * at this instance.
 */
package com.example.ehiddenbrain_v03.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.example.ehiddenbrain_v03.R;
import com.example.ehiddenbrain_v03.background.ExitAppBackgroundTask;
import com.example.ehiddenbrain_v03.pojo.GuestUser;
import com.example.ehiddenbrain_v03.receiver.ConnectivityReceiver;

public class HelperMainActivity extends AppCompatActivity implements ConnectivityReceiver.ConnectivityReceiverListener {

    public static Context context;
    static HelperMainActivity instance;

    public static HelperMainActivity getInstance()
    {
        return instance;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        try
        {
            context = HelperMainActivity.this;
            instance = this;
            Log.d("helper main", "onCreate: ");
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Log.d("Exception**","helperMainainActivity");

            // exiting the app
            new ExitAppBackgroundTask(HelperMainActivity.getInstance()).execute(new GuestUser[0]);
        }

    }


    @Override
    protected void onDestroy() {
        // A newer instance may already have replaced these fields, so they are cleared only when
        // they belong to this one.
        if (instance == this) {
            instance = null;
        }
        if (context == this) {
            context = null;
        }
        super.onDestroy();
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {

    }
}
