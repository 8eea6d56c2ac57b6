package com.example.ehiddenbrain_v03.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.ehiddenbrain_v03.R;
import com.example.ehiddenbrain_v03.adapter.SubjectsAdapterNew;
import com.example.ehiddenbrain_v03.background.GetBatchPriceBackgroundTask;
import com.example.ehiddenbrain_v03.database.CategoryMappingTableHelper;
import com.example.ehiddenbrain_v03.database.PaymentTableHelper;
import com.example.ehiddenbrain_v03.database.SubjectTableHelper;
import com.example.ehiddenbrain_v03.pojo.Payment;
import com.example.ehiddenbrain_v03.pojo.Subject;

import java.util.ArrayList;
import java.util.List;

/**
 * Subjects of one semester (flagCategoryClick 0) or one category (flagCategoryClick 1). All
 * inputs come through the static fields, which the opening adapter sets before startActivity.
 */
public class DisplaySubjectsActivity extends AppCompatActivity {

    public static int semIdFromHomeActivity;
    /** 1 = category, 0 = semester. */
    public static int flagCategoryClick;
    public static int categoryId;
    public static String semName;
    /** Shown in the header by the adapter; "" shows nothing. Must never be null. */
    public static String totalVideo = "";
    public static Context contextSubject;
    public static RecyclerView.Adapter adapter;
    public static TextView noOfSubjects;
    public static TextView numberOfVideo;
    /** Shown or hidden by the adapter as rows are bound. */
    public static Button buyAll;

    static DisplaySubjectsActivity instance;

    public static DisplaySubjectsActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_display_subjects);
            contextSubject = this;
            instance = this;

            // The toolbar is used only when the theme has no action bar of its own.
            Toolbar toolbar = (Toolbar) findViewById(R.id.subjects_toolbar);
            if (getSupportActionBar() == null) {
                setSupportActionBar(toolbar);
            } else {
                toolbar.setVisibility(View.GONE);
            }
            setTitle(semName);

            noOfSubjects = (TextView) findViewById(R.id.no_of_subjects);
            numberOfVideo = (TextView) findViewById(R.id.number_of_video);
            buyAll = (Button) findViewById(R.id.buy_all);
            if (totalVideo == null) totalVideo = "";

            List<Subject> subjects = flagCategoryClick == 1 ? getCategorySubjects(categoryId)
                    : new SubjectTableHelper(this).getAllSubjects(semIdFromHomeActivity);
            List<Payment> payments = new PaymentTableHelper(this).getSemSpecificPayments(semIdFromHomeActivity);
            Log.d("dispsub", "sem " + semIdFromHomeActivity + " category " + flagCategoryClick + " subjects " + subjects.size());

            // The adapter rewrites both counts on every bind; these cover an empty list.
            noOfSubjects.setText("Subjects: " + subjects.size());
            numberOfVideo.setText(totalVideo.equals("") ? "" : "PDFs & Videos: " + totalVideo);

            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.subjects_recycler);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            adapter = new SubjectsAdapterNew(this, subjects, payments);
            recyclerView.setAdapter(adapter);

            buyAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Batch purchase of every subject of the semester; PrePaymentActivity
                    // opens once the price has been fetched.
                    PreHomeScreenActivity.featuredpay = 2;
                    new GetBatchPriceBackgroundTask(DisplaySubjectsActivity.this, semIdFromHomeActivity).execute();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("Exception**", "displaySubjectsActivity");
            Intent intent = new Intent(this, SplashScreen.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    /**
     * The category's subjects in mapping order (as PreHomeScreenActivity.getSubjectList), leaving
     * out ids with no stored subject row.
     */
    private List<Subject> getCategorySubjects(int cid) {
        SubjectTableHelper subjectTableHelper = new SubjectTableHelper(this);
        List<Subject> subjects = new ArrayList<>();
        for (int id : new CategoryMappingTableHelper(this).getCategorySpecSubject(cid)) {
            Subject subject = subjectTableHelper.getUnivSpecSubject1(id);
            if (subject != null) subjects.add(subject);
        }
        return subjects;
    }
}
