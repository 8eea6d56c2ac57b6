/*
 * Shows the units of one subject in a collapsing-toolbar screen with a RecyclerView list. onCreate
 * reads the subject id and name that other screens leave in the static fields
 * subIdFromDisplaySubjectsActivity and subjectName. It loads that subject's units through
 * UnitTableHelper, sorts them by unit number and hands them to UnitsAdapterNew. The activity also
 * publishes itself, its context, its adapter and its header TextViews through static fields, so
 * other classes can refresh the list or fill in the totals. onDestroy clears those fields again.
 */
package com.example.ehiddenbrain_v03.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.ehiddenbrain_v03.R;
import com.example.ehiddenbrain_v03.adapter.UnitsAdapterNew;
import com.example.ehiddenbrain_v03.database.UnitTableHelper;
import com.example.ehiddenbrain_v03.pojo.Unit;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DisplayUnitsActivity extends AppCompatActivity {

    /**
     * Must be set before this activity is created, because onCreate uses it to choose which units
     * to load.
     */
    public static int subIdFromDisplaySubjectsActivity;
    public static int totalVideos;
    public static Context contextUnit;
    private RecyclerView recyclerView;
    private List<Unit> units;
    /**
     * Static copy of adapter that changedInStatus uses. It is null until onCreate runs and again
     * after onDestroy.
     */
    public static UnitsAdapterNew adapter1;
    private UnitsAdapterNew adapter;
    public static TextView TotalUnits;
    public static TextView TotalVideos;
    public static TextView SubjectName;
    public static String subjectName = "";

    static DisplayUnitsActivity instance;

    /**
     * Lets outside code redraw the list after a unit's status changes. It does nothing when no
     * instance exists.
     */
    public static void changedInStatus()
    {
        if (adapter1 != null) {
            adapter1.notifyDataSetChanged();
        }
    }

    public static DisplayUnitsActivity getInstance()
    {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_units);

        // Setting ToolBar as ActionBar
        Toolbar toolbar = (Toolbar) findViewById(R.id.htab_toolbar);
        CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.htab_collapse_toolbar);
        collapsingToolbarLayout.setTitle("I-SPIRIT");

        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Any exception during setup sends the user back to SplashScreen in a fresh, cleared task
        // instead of leaving a half-built screen.
        try
        {
            contextUnit = DisplayUnitsActivity.this;
            instance = this;

            recyclerView = (RecyclerView) findViewById(R.id.recycler_view_unit);
            TotalUnits = (TextView)findViewById(R.id.totalUnits);
            TotalVideos = (TextView)findViewById(R.id.totalVideos);
            SubjectName = (TextView)findViewById(R.id.subName);
            SubjectName.setText(subjectName);



            units = new ArrayList<>();

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(linearLayoutManager);

            Log.d("dispsub mainctx", String.valueOf(MainActivity.context));
            Log.d("dispsub subid", String.valueOf(DisplayUnitsActivity.subIdFromDisplaySubjectsActivity));

            // The database helper is built on the static context held by MainActivity, not on this
            // activity.
            UnitTableHelper db = new UnitTableHelper(MainActivity.context);

            units = db.getAllUnits(subIdFromDisplaySubjectsActivity);
            // Units are sorted in place by the natural ordering of getUnit_no before the adapter
            // sees them, so the list shows them in unit order.
            Collections.sort(units, new Comparator<Unit>() {
                public int compare(Unit unit1, Unit unit2) {
                    return unit1.getUnit_no().compareTo(unit2.getUnit_no());
                }
            });

            adapter = new UnitsAdapterNew(this, units);
            adapter1 = adapter;
            recyclerView.setAdapter(adapter);

            adapter.notifyDataSetChanged();

        }

        catch(Exception e)
        {
            e.printStackTrace();
            Log.d("Exception**","displayUnitsActivity");
            Intent intent =new Intent(this, SplashScreen.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The statics are cleared only while they still belong to this instance, so a newer
        // instance created before this one is destroyed keeps its references.
        if (instance == this) {
            instance = null;
            contextUnit = null;
            adapter1 = null;
            TotalUnits = null;
            TotalVideos = null;
            SubjectName = null;
        }
    }
}
