/*
 * Shows one card per semester. Tapping a card's image either opens the subject list for that
 * semester or starts a background task first. The tap reads the semester's subjects and the stored
 * per-semester counts from local tables, compares them, and leaves both lists in static fields. It
 * also writes the chosen semester id and a flag into static fields of DisplaySubjectsActivity. The
 * semester list is static too and is replaced by each constructor call.
 */
package com.example.ehiddenbrain_v03.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.ehiddenbrain_v03.R;
import com.example.ehiddenbrain_v03.activity.DisplaySubjectsActivity;
import com.example.ehiddenbrain_v03.activity.HomeScreenActivity;
import com.example.ehiddenbrain_v03.background.SubjectBackgroundTask;
import com.example.ehiddenbrain_v03.database.SemVideosCountTableHelper;
import com.example.ehiddenbrain_v03.database.SubjectTableHelper;
import com.example.ehiddenbrain_v03.pojo.SemVideos;
import com.example.ehiddenbrain_v03.pojo.Semester;
import com.example.ehiddenbrain_v03.pojo.Subject;

import java.util.ArrayList;
import java.util.List;

public class SemestersAdapter extends RecyclerView.Adapter<SemestersAdapter.MyViewHolder> {

    private Context context;
    public static List<Semester> semesterList;
    public static List<Subject> subjectList;
    public static List<SemVideos> semVideosList;


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView numOfSubjects, totalVideos;
        public ImageView semester_image, overflow;
        public final View globalView;

        public MyViewHolder(View view) {
            super(view);
            numOfSubjects = view.findViewById(R.id.numOfSubjects);
            totalVideos = view.findViewById(R.id.totalVideos);
            semester_image = view.findViewById(R.id.semester_image);
            globalView = view;
        }
    }


    public SemestersAdapter(Context context, List<Semester> semesterList) {
        this.context = context;
        SemestersAdapter.semesterList = semesterList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_semester, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        Semester semester = semesterList.get(position);

        holder.numOfSubjects.setText(semester.getName());
        holder.semester_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // initializing id of semester on which user have clicked
                DisplaySubjectsActivity.semIdFromHomeActivity = position+1;

                subjectList = new ArrayList<>();
                // Loads subjects through the home screen's context rather than the adapter's own,
                // using the id derived from position, so the card at position 0 reads semester 1.
                subjectList = new SubjectTableHelper(HomeScreenActivity.homeScreenContext).getAllSubjects(DisplaySubjectsActivity.semIdFromHomeActivity);
                semVideosList = new ArrayList<>();
                semVideosList = new SemVideosCountTableHelper(HomeScreenActivity.homeScreenContext).getAllSemVideosCount();
                // The count entry is picked by the same position as the card, so the card at
                // position n is matched with the nth count row; both lists must be in the same
                // order for the comparison below to pair the right semester.
                Log.d("semadapter num sub",String.valueOf(semVideosList.get(position).getTotal_subjects()));
                Log.d("semadapter num video",String.valueOf(semVideosList.get(position).getTotal_videos()));
                // When the number of subjects found locally differs from the stored total for this
                // semester, the background task runs and the subjects screen is not opened here;
                // only matching counts lead straight to DisplaySubjectsActivity.
                if(subjectList.size()!=semVideosList.get(position).getTotal_subjects()){
                    Log.d("onClick: ","homescreen sub list 0");
                    SubjectBackgroundTask task = new SubjectBackgroundTask();
                    task.execute();
                }
                else {
                    Log.d("onClick: ","homescreen sub list "+subjectList);
                    // Reset to 0 right before the activity starts, so the value the new screen
                    // sees comes from this tap.
                    DisplaySubjectsActivity.flagCategoryClick = 0;
                    context.startActivity(new Intent(context,DisplaySubjectsActivity.class));
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return semesterList.size();
    }
}
