/*
 * Shows the live lectures held in LiveLectureAdapter's static list in a vertical RecyclerView. The
 * adapter takes no arguments. Before creating it, this screen stores itself as the adapter's
 * static context and replaces a null list with an empty one, so an unset list shows an empty
 * screen instead of failing. Any setup exception restarts the app at SplashScreen.
 */
package com.example.ehiddenbrain_v03.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.ehiddenbrain_v03.R;
import com.example.ehiddenbrain_v03.adapter.LiveLectureAdapter;

import java.util.ArrayList;

/**
 * The live lectures that GetAllLiveLecturesBackgroundTask put in LiveLectureAdapter.LiveLectureList.
 */
public class DisplayLiveLecturesActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_display_live_lectures);
            setTitle("Live Lectures");
            // The adapter reads its context and list from statics.
            LiveLectureAdapter.livelectureContext = this;
            if (LiveLectureAdapter.LiveLectureList == null) LiveLectureAdapter.LiveLectureList = new ArrayList<>();
            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.live_lectures_recycler);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(new LiveLectureAdapter());
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("Exception**", "displayLiveLecturesActivity");
            // CLEAR_TASK together with NEW_TASK drops every activity in the task, so the restart
            // begins with SplashScreen alone.
            Intent intent = new Intent(this, SplashScreen.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }
}
