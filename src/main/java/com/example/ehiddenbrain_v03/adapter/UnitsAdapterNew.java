/*
 * Binds Unit records to card rows in a RecyclerView and keeps the DisplayUnitsActivity header
 * labels up to date. Holder creation sums every unit's chapter count into the static
 * DisplayUnitsActivity.totalVideos field. Each bind writes the header labels and sets the row's
 * text. It also shows a download icon when any topic in DisplayChaptersActivity.downloadingList
 * belongs to the unit, and sets a progress bar from the unit's average watch time in the local
 * database. Tapping a card passes the unit through DisplayChaptersActivity static fields and
 * starts that activity.
 */
package com.example.ehiddenbrain_v03.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.ehiddenbrain_v03.R;
import com.example.ehiddenbrain_v03.activity.DisplayChaptersActivity;
import com.example.ehiddenbrain_v03.activity.DisplayUnitsActivity;
import com.example.ehiddenbrain_v03.database.TopicTableHelper;
import com.example.ehiddenbrain_v03.database.VideoWatchtimeTableHelper;
import com.example.ehiddenbrain_v03.pojo.Topic;
import com.example.ehiddenbrain_v03.pojo.Unit;

import java.util.List;

public class UnitsAdapterNew extends RecyclerView.Adapter<UnitsAdapterNew.MyViewHolder> {
    /**
     * Both helpers are replaced on every bind, so each holds whatever instance the most recently
     * bound row created.
     */
    public static VideoWatchtimeTableHelper videoWatchtimeTableHelper;
    public static TopicTableHelper topicTableHelper;
    private List<Unit> units;
    private Context context;


    public UnitsAdapterNew(Context context, List<Unit> units) {
        this.context = context;
        this.units = units;
    }

    @Override
    public UnitsAdapterNew.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View itemView = layoutInflater.inflate(R.layout.card_unit_new, parent, false);

        // The total is reset and then recomputed, so repeated holder creation never accumulates.
        // For example, units with 3, 5 and 2 chapters give 10. onBindViewHolder only reads the
        // value, and RecyclerView always creates a holder before binding it.
        DisplayUnitsActivity.totalVideos = 0;

        for (int i = 0; i < units.size(); i++) {

            DisplayUnitsActivity.totalVideos = DisplayUnitsActivity.totalVideos + units.get(i).getNo_chapters();
        }


        return new UnitsAdapterNew.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(UnitsAdapterNew.MyViewHolder holder, int position) {

        final Unit unit = units.get(position);
        holder.unitListing.setText(unit.getUnitListing());
        holder.unitName.setText(unit.getUnitName());
        holder.downloadingStatus.setVisibility(View.INVISIBLE);
        // Every row rewrites the same header labels with the same values, so the text stays the
        // same whichever row binds last.
        DisplayUnitsActivity.TotalUnits.setText("Units: "+units.size());
        // An internship value of 2 marks an MCQ subject, as the comments below say. The subject
        // comes from the static SubjectsAdapterNew.subjectt, so it must be set before this adapter
        // binds.
        if (SubjectsAdapterNew.subjectt.getInternship() == 2) {
            // MCQ subject
            DisplayUnitsActivity.TotalVideos.setText("MCQs: "+DisplayUnitsActivity.totalVideos);
        }
        else{
            //normal case
            DisplayUnitsActivity.TotalVideos.setText("PDFs & Videos: "+DisplayUnitsActivity.totalVideos);
        }


        // The download icon was hidden first, so a recycled holder drops the previous unit's icon.
        // The scan stops at the first downloading topic whose unit id matches this unit.
        for (int i = 0; i < DisplayChaptersActivity.downloadingList.size(); i++)
            if (DisplayChaptersActivity.downloadingList.get(i).topic.getUnit_id() == unit.getUnit_id()) {
                // this unit is downloading, lets show this info to user
                holder.downloadingStatus.setVisibility(View.VISIBLE);
                break;
            }


        holder.globalView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The intent carries no extras, so the unit reaches DisplayChaptersActivity only
                // through these static fields, which are set before the start.
                DisplayChaptersActivity.UnitName = unit.getUnit_no();
                DisplayChaptersActivity.unitIdFromDisplayUnitsActivity = unit.getUnit_id();


                Intent intent = new Intent(context, DisplayChaptersActivity.class);
                context.startActivity(intent);
            }
        });
        //displaying the progress of each unit on the card view
        //fetching information about watchtime of a unit
        videoWatchtimeTableHelper = new VideoWatchtimeTableHelper(context);
        topicTableHelper = new TopicTableHelper(context);
        List<Topic> topics = topicTableHelper.getAllTopics(unit.getUnit_id());
        Log.d("GifHeaderParser", "onBindViewHolder: chapter no." + String.valueOf(topics.size()));
        // The topic count is passed along with the unit id, and the returned average is used
        // directly as the progress value.
        float avgWatchTime = videoWatchtimeTableHelper.getAvgWatchTime(unit.getUnit_id(), topics.size());
        Log.d("unitprogress", "-1");

        // MCQ subjects and units with a zero average both hide the bar, set to 1. Only a nonzero
        // average shows it, truncated to an int: for example, 42.7 becomes 42.
        if(SubjectsAdapterNew.subjectt.getInternship() == 2){
            // MCQ subjects show no progress
            holder.progressBar.setProgress(1);
            holder.progressBar.setVisibility(View.GONE);
        }else
        if (avgWatchTime == 0) {
            holder.progressBar.setProgress(1);
            holder.progressBar.setVisibility(View.GONE);
            Log.d("unitprogress", "0");
        } else {
            holder.progressBar.setProgress((int) avgWatchTime);
            holder.progressBar.setVisibility(View.VISIBLE);
            Log.d("unitprogress", String.valueOf(avgWatchTime));
        }


    }

    @Override
    public int getItemCount() {
        return units.size();
    }

    /**
     * The holder looks up the card's views once. globalView is the whole card and serves as the
     * click target.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView unitListing, unitName;
        public final View globalView;
        ImageView downloadingStatus;
        ProgressBar progressBar;

        public MyViewHolder(View view) {
            super(view);
            unitListing = (TextView) view.findViewById(R.id.unit_listing);
            unitName = (TextView) view.findViewById(R.id.unit_name);
            progressBar = (ProgressBar) view.findViewById(R.id.progress);
            downloadingStatus = view.findViewById(R.id.downloadingstatus);
            globalView = view;
        }
    }
}
