/*
 * Lists live lectures from the static LiveLectureList, showing each title and a start/end line
 * formatted from its timestamps. LiveLectureList and livelectureContext are both static and must
 * be set before the adapter is attached, since counting, inflating and clicks all read them.
 * Tapping a card's button first checks guest access through a config value, then matches the
 * user's role ids against the lecture's batch ids. An allowed lecture with status "1" opens
 * ZoomInitializationActivity when online; any other status starts
 * GetLiveLectureByCodeBackgroundTask with the lecture's code.
 */
package com.example.ehiddenbrain_v03.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.example.ehiddenbrain_v03.R;
import com.example.ehiddenbrain_v03.activity.ZoomInitializationActivity;
import com.example.ehiddenbrain_v03.background.GetLiveLectureByCodeBackgroundTask;
import com.example.ehiddenbrain_v03.database.ConfigTableHelper;
import com.example.ehiddenbrain_v03.database.UserTableHelper;
import com.example.ehiddenbrain_v03.pojo.Config;
import com.example.ehiddenbrain_v03.pojo.LiveLecture;
import com.example.ehiddenbrain_v03.pojo.User;
import com.example.ehiddenbrain_v03.receiver.ConnectivityReceiver;

import java.util.List;

public class LiveLectureAdapter extends RecyclerView.Adapter<LiveLectureAdapter.LiveLectureViewHolder> {

    /**
     * Context used for inflating, for the database helpers, for dialogs and for starting
     * activities.
     */
    public static Context livelectureContext;
    public static List<LiveLecture> LiveLectureList;
    /**
     * Set to each lecture as it is bound and again to the tapped one on click, so it holds
     * whichever lecture was touched last.
     */
    public static LiveLecture liveLecture;

    public LiveLectureAdapter(){

    }

    public class LiveLectureViewHolder extends RecyclerView.ViewHolder{

        TextView titleView;
        TextView timingView;
        RelativeLayout buttonLayout;

        public LiveLectureViewHolder(@NonNull View itemView) {
            super(itemView);

            titleView=(TextView)itemView.findViewById(R.id.livelecturetitle);
            timingView=(TextView)itemView.findViewById(R.id.timing);
            buttonLayout=(RelativeLayout)itemView.findViewById(R.id.button);
        }
    }

    @Override
    public int getItemCount(){
        return LiveLectureList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull LiveLectureViewHolder holder,final int position){
        liveLecture=LiveLectureList.get(position);
        holder.titleView.setText(liveLecture.getTitle());

        String time="";
        // Start time text: the literal "null" shows (NA), a value of at least 16 characters is
        // reformatted, and anything shorter leaves the time blank.
        if(liveLecture.getStartTime().equalsIgnoreCase("null")){
            time+="Start time "+"(NA)"+"\nEnd time ";
        }else if (liveLecture.getStartTime().length() >= 16) {
            boolean isAM;
            String yearMonDay = liveLecture.getStartTime();
            // formatted as dd/MM/yy from a yyyy-MM-dd HH:mm timestamp
            String tempStr = yearMonDay.substring(8, 10) + "/" + yearMonDay.substring(5, 7) + "/" + yearMonDay.substring(2, 4);
            String hrMin = "";
            // Hours come from characters 11 to 13 and become 12-hour form: 15 gives 3 PM, 12 gives
            // 12 PM, 09 gives 9 AM and 00 gives 0 AM.
            int fullTime = Integer.parseInt(yearMonDay.substring(11, 13));
            if (fullTime > 12) {
                hrMin += (fullTime - 12);
                isAM = false;
            } else {
                hrMin += (fullTime);
                isAM = fullTime < 12;
            }
            // Characters 13 to 16 hold the colon and minutes, such as ":30", which are appended
            // after the hour.
            hrMin += yearMonDay.substring(13, 16);
            String amPM="";
            tempStr = tempStr + " " + hrMin;
            if (isAM)
                tempStr += amPM+" AM";
            else
                tempStr += amPM+" PM";

            time += "Start time " + tempStr + "\nEnd time ";
        } else {
            time += "Start time " + "\nEnd time ";
        }

        // End time follows the same rules and is appended after the "End time " label written
        // above; a short value other than "null" appends nothing.
        if(liveLecture.getEndTime().equalsIgnoreCase("null")){
            time+="(NA)";
        }else if (liveLecture.getEndTime().length() >= 16) {
            String yearMonDay = liveLecture.getEndTime();
            String tempEndTime = yearMonDay.substring(8, 10) + "/" + yearMonDay.substring(5, 7) + "/" + yearMonDay.substring(2, 4);
            String hrMin = "";
            int fullTime = Integer.parseInt(yearMonDay.substring(11, 13));
            boolean isAM;
            if (fullTime > 12) {
                hrMin += (fullTime - 12);
                isAM = false;
            } else {
                hrMin += (fullTime);
                isAM = fullTime < 12;
            }
            hrMin += yearMonDay.substring(13, 16);
            tempEndTime = tempEndTime + " " + hrMin;
            if (isAM)
                tempEndTime += " AM";
            else
                tempEndTime += " PM";

            time += tempEndTime;
        }
        holder.timingView.setText(time);

        holder.buttonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Re-reads the lecture at the bound position, since liveLecture may point at
                // another card by now.
                liveLecture=LiveLectureList.get(position);

               // Only the first stored user is checked. A fixed guest roll number is blocked when
               // the is_guest_allowed_to_live_lectures config is "0"; a missing config or any
               // other value lets the guest go on to the batch check.
               List<User> usersList=new UserTableHelper(livelectureContext).getAllUsers();
                if(usersList.get(0).getRoll_no().equalsIgnoreCase("guest_hsbdj74wyrwior837")){
                    ConfigTableHelper configTableHelper=new ConfigTableHelper(livelectureContext);
                    Config config = configTableHelper.getConfigurationByKey("is_guest_allowed_to_live_lectures");

                    if(config!=null){
                        if(config.getConfig_value().equalsIgnoreCase("0")){
                            AlertDialog.Builder builder = new AlertDialog.Builder(livelectureContext);
                            builder.setTitle("No access !!!");
                            builder.setMessage("You are not allowed to see this content.").setCancelable(true).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(final DialogInterface dialog, final int id) {

                                }
                            });
                            AlertDialog alertDialog = builder.create();
                            alertDialog.show();
                            return;
                        }
                    }
                }
                // Access needs any comma-separated role id to equal any batch id, ignoring case.
                // The pieces are not trimmed, so " 3" does not match "3". The break leaves only
                // the inner loop, but hasAccess stays true.
                String[] userRole=usersList.get(0).getUser_role_id().split(",");
                String[] batchIds=liveLecture.getBatch_ids().split(",");
                boolean hasAccess=false;

                for(int i=0;i<userRole.length;i++){
                    for(int j=0;j<batchIds.length;j++){
                        if(userRole[i].equalsIgnoreCase(batchIds[j])){
                            hasAccess=true;
                            break;
                        }
                    }
                }
                if(hasAccess){
                    // Status "1" opens ZoomInitializationActivity if ConnectivityReceiver reports
                    // a connection and shows a toast otherwise; any other status fetches the
                    // lecture again by code in the background.
                    if (liveLecture.getStatus().equalsIgnoreCase("1")) {

                        if (ConnectivityReceiver.isConnected()) {
                            livelectureContext.startActivity(new Intent(livelectureContext, ZoomInitializationActivity.class));
                        } else {
                            Toast.makeText(livelectureContext, "Check your Internet.", Toast.LENGTH_LONG).show();
                        }

                    } else {
                        new GetLiveLectureByCodeBackgroundTask(livelectureContext, liveLecture.getCode()).execute();
                    }
                }else{
                    AlertDialog.Builder builder = new AlertDialog.Builder(livelectureContext);
                    builder.setTitle("No access !!!");
                    builder.setMessage("You are not allowed to see this content.").setCancelable(true).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int id) {

                        }
                    });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }
            }
        });
    }

    /**
     * Inflates from livelectureContext rather than the parent's context, so that field must be set
     * first.
     */
    @NonNull
    @Override
    public LiveLectureViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with the parent as root, without attaching, keeps the layout params set on the card's XML root.
        View view= LayoutInflater.from(livelectureContext).inflate(R.layout.card_live_lecture, parent, false);
        LiveLectureViewHolder holder=new LiveLectureViewHolder(view);
        return holder;
    }
}
