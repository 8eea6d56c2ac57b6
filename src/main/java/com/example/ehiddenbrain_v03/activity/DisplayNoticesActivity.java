/*
 * Lists the notices stored in the local database through NoticeAdapter. onCreate only finds the
 * RecyclerView and gives it a layout manager. onResume also runs right after onCreate: it reads
 * all notices with NoticeTableHelper, stores them and this context in the adapter's statics, and
 * sets a fresh adapter. A setup exception restarts the app at SplashScreen.
 */
package com.example.ehiddenbrain_v03.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.ehiddenbrain_v03.R;
import com.example.ehiddenbrain_v03.adapter.NoticeAdapter;
import com.example.ehiddenbrain_v03.database.NoticeTableHelper;

/**
 * The stored notices. The list is reloaded on every resume, so a notice downloaded meanwhile
 * shows "show" instead of "download".
 */
public class DisplayNoticesActivity extends AppCompatActivity {

    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_display_notices);
            setTitle("Notices");
            recyclerView = (RecyclerView) findViewById(R.id.notices_recycler);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("Exception**", "displayNoticesActivity");
            Intent intent = new Intent(this, SplashScreen.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If onCreate failed before the view was found, the field is still null, so onResume does
        // nothing while the restart happens.
        if (recyclerView == null) return;
        // NoticeAdapter reads both statics; it has no constructor arguments.
        NoticeAdapter.NoticeContext = this;
        NoticeAdapter.noticeList = new NoticeTableHelper(this).getAllNotices();
        recyclerView.setAdapter(new NoticeAdapter());
    }
}
