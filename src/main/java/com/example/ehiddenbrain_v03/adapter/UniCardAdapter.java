/*
 * Shows semesters as cards, each with its name and a badge icon that repeats by position, and sets
 * a label on the pre-home screen to the first semester's type. Tapping a card, or its badge,
 * records the semester id, name and video total in static fields of DisplaySubjectsActivity and
 * checks the stored user's role list for access. It then opens the subjects screen, or, when the
 * locally stored subjects don't match the expected count, starts a background subject load if
 * online. The database helpers in the tap path are built on PreHomeScreenActivity's static
 * context, not on the adapter's.
 */
package com.example.ehiddenbrain_v03.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.example.ehiddenbrain_v03.R;
import com.example.ehiddenbrain_v03.activity.DisplaySubjectsActivity;
import com.example.ehiddenbrain_v03.activity.PreHomeScreenActivity;
import com.example.ehiddenbrain_v03.background.SubjectBackgroundTask;
import com.example.ehiddenbrain_v03.database.SemVideosCountTableHelper;
import com.example.ehiddenbrain_v03.database.SubjectTableHelper;
import com.example.ehiddenbrain_v03.database.UserTableHelper;
import com.example.ehiddenbrain_v03.pojo.SemVideos;
import com.example.ehiddenbrain_v03.pojo.Semester;
import com.example.ehiddenbrain_v03.pojo.Subject;
import com.example.ehiddenbrain_v03.pojo.User;
import com.example.ehiddenbrain_v03.receiver.ConnectivityReceiver;

import java.util.ArrayList;
import java.util.List;

public class UniCardAdapter extends RecyclerView.Adapter<UniCardAdapter.SemesterViewHolder> {

    /**
     * Both lists are refilled from the database on every tap, not at construction.
     */
    private List<Subject> subjects;
    private List<SemVideos> semVideos;
    private LayoutInflater inflater;
    private List<Semester> semesters;
    private Context context;
    class SemesterViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        RelativeLayout background;
        ImageView batchIcon;

        public SemesterViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.iv);
            background = (RelativeLayout) itemView.findViewById(R.id.bg);
            batchIcon = (ImageView) itemView.findViewById(R.id.batch_icon);
        }
    }

    public UniCardAdapter(Context context, List<Semester> semesters) {
        inflater = LayoutInflater.from(context);
        this.semesters = semesters;
        this.context = context;
        Log.d("kkk2",""+this.semesters.size());

    }

    @Override
    public SemesterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.d("ContentValues", "onCreateViewHolder: fruitadapter");
        View view = inflater.inflate(R.layout.card_unismester, parent, false);

        SemesterViewHolder holder = new SemesterViewHolder(view);
        // Runs once per created holder, so the header label is set again each time to the first
        // semester's type; with no semesters it is left unchanged.
        if(semesters.size()>0){
            PreHomeScreenActivity.semText.setText(semesters.get(0).getType());


        }
        return holder;
    }

    @Override
    public void onBindViewHolder(SemesterViewHolder holder, int position) {
        holder.titleText.setText(semesters.get(position).getName());

        // Ten badge drawables repeat by position in a fixed order; for example position 11 gives
        // 11 % 10 = 1 and so b10.
        switch (position % 10) {
            case 0:
                holder.batchIcon.setBackgroundResource(R.drawable.b1);
                break;
            case 1:
                holder.batchIcon.setBackgroundResource(R.drawable.b10);
                break;
            case 2:
                holder.batchIcon.setBackgroundResource(R.drawable.b3);
                break;
            case 3:
                holder.batchIcon.setBackgroundResource(R.drawable.b4);
                break;
            case 4:
                holder.batchIcon.setBackgroundResource(R.drawable.b5);
                break;
            case 5:
                holder.batchIcon.setBackgroundResource(R.drawable.b6);
                break;
            case 6:
                holder.batchIcon.setBackgroundResource(R.drawable.b7);
                break;
            case 7:
                holder.batchIcon.setBackgroundResource(R.drawable.b8);
                break;
            case 8:
                holder.batchIcon.setBackgroundResource(R.drawable.b9);
                break;
            case 9:
                holder.batchIcon.setBackgroundResource(R.drawable.b2);
                break;
            default:
                break;
        }

        // The badge forwards its tap to the title, so both taps run the single path defined in the
        // title listener below.
        holder.batchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                holder.titleText.callOnClick();
            }
        });
        holder.titleText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Written to DisplaySubjectsActivity first because the count and subject queries
                // below read the id back from that field.
                DisplaySubjectsActivity.semIdFromHomeActivity = semesters.get(position).getSem_id();
                Log.d("count: ", DisplaySubjectsActivity.semIdFromHomeActivity + " " + new SemVideosCountTableHelper
                        (PreHomeScreenActivity.prehomeScreenContext).getSemSubjectCount(DisplaySubjectsActivity.semIdFromHomeActivity));

                subjects = new ArrayList<>();
                subjects = new SubjectTableHelper(PreHomeScreenActivity.prehomeScreenContext).getAllSubjects(DisplaySubjectsActivity.semIdFromHomeActivity);
                semVideos = new ArrayList<>();
                semVideos = new SemVideosCountTableHelper(PreHomeScreenActivity.prehomeScreenContext).getAllSemVideosCount();
                // Indexes the video-count list by this card's position, so that list must be in
                // the same order as semesters and at least as long.
                DisplaySubjectsActivity.totalVideo = String.valueOf(semVideos.get(position).getTotal_videos());
                DisplaySubjectsActivity.semName = semesters.get(position).getName() + "";
                boolean flag = false;
                List<User> userList = new UserTableHelper(PreHomeScreenActivity.prehomeScreenContext).getAllUsers();
                // Users whose roll number equals the fixed string skip this check. For everyone
                // else the first stored user's role id is a comma-separated list, and access needs
                // one entry equal to the semester id; for example roles "3,7,12" allow semester 7
                // but not semester 1. A miss shows a dialog and ends the tap.
                if (!userList.get(0).getRoll_no().equalsIgnoreCase("guest_hsbdj74wyrwior837")) {
                    String[] userRoles = userList.get(0).getUser_role_id().split(",");
                    for (int counter = 0; counter < userRoles.length; counter++) {

                        if (userRoles[counter].equalsIgnoreCase("" + semesters.get(position).getSem_id())) {
                            flag = true;
                            break;

                        }
                    }
                    if (!flag) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(PreHomeScreenActivity.getInstance());
                        AlertDialog alert = null;
                        builder.setTitle("No access!!!");
                        builder.setMessage("Sorry, you are not allowed to see this content.")
                                .setCancelable(true).setPositiveButton("ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        });
                        alert = builder.create();
                        alert.show();
                        return;

                    }
                }

                // A mismatch between the locally stored subjects and the count recorded for the
                // semester means the subjects aren't all loaded. Offline, this shows a dialog and
                // stops; online, it starts SubjectBackgroundTask with no arguments and doesn't
                // open DisplaySubjectsActivity here.
                if (subjects.size() != new SemVideosCountTableHelper(PreHomeScreenActivity.prehomeScreenContext).getSemSubjectCount(DisplaySubjectsActivity.semIdFromHomeActivity)) {
                    Log.d("onClick: ", "homescreen sub list 0");
                    if (!ConnectivityReceiver.isConnected()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(PreHomeScreenActivity.getInstance());
                        AlertDialog alert = null;
                        builder.setTitle("No Internet!!!");
                        builder.setMessage("Data of this semester is not loaded. Turn on internet to see the courses available in this semester...")
                                .setCancelable(true).setPositiveButton("ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        });
                        alert = builder.create();
                        alert.show();
                        return;
                    }

                    new SubjectBackgroundTask().execute();
                } else {
                    Log.d("onClick: ", "homescreen sub list " + String.valueOf(subjects));
                    // Resets flagCategoryClick to 0 before the subjects screen is opened from a
                    // semester card.
                    DisplaySubjectsActivity.flagCategoryClick = 0;
                    context.startActivity(new Intent(context, DisplaySubjectsActivity.class));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return semesters.size();
    }

}
