/*
 * Shows numbered tiles for MCQs, with backgrounds alternating in a pattern that repeats every
 * eight positions. Tapping a tile stores its index in McqActivity.mcqCounter, clears
 * PracticeQuizActivity.isStartTestSelected and fires a click on McqActivity.ClickOnAdapter.
 */
package com.example.ehiddenbrain_v03.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.ehiddenbrain_v03.R;
import com.example.ehiddenbrain_v03.activity.McqActivity;
import com.example.ehiddenbrain_v03.activity.PracticeQuizActivity;
import com.example.ehiddenbrain_v03.pojo.Mcq;

import java.util.List;

public class McqAdapter extends RecyclerView.Adapter<McqAdapter.McqViewHolder> {

    public static List<Mcq> McqList;
    public static Context McqContext;

    public McqAdapter() {
        }

    class McqViewHolder extends RecyclerView.ViewHolder {

        TextView numberView;
        ImageView backView;

        public McqViewHolder(View view) {
            super(view);

            numberView = (TextView) view.findViewById(R.id.mcq_number);
            backView = (ImageView) view.findViewById(R.id.mcq_card_back);
        }
    }

    /**
     * When the subject's internship value is not 2, the count is the practice list size capped at
     * McqActivity.dafaultMaxQuesPractThresold; for example, 40 questions with a cap of 25 shows
     * 25. When it is 2, all of McqList is shown. Any exception, such as a null subject or list,
     * shows no tiles.
     */
    @Override
    public int getItemCount() {
        try {
            if (SubjectsAdapterNew.subjectt.getInternship() != 2) {

                if(McqActivity.mcqListPractice.size()<McqActivity.dafaultMaxQuesPractThresold)
                    return McqActivity.mcqListPractice.size();
                else
                    return McqActivity.dafaultMaxQuesPractThresold;
            }

            return McqList.size();
        }catch(Exception e){
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull McqViewHolder holder, final int position) {
        // Positions 0, 2, 5 and 7 of every eight use mcq1 and the rest use mcq2; position 10 gives
        // r = 2 and mcq1, while position 9 gives r = 1 and mcq2.
        int r=position%8;
        if(r==0 || r==2 || r == 5 || r == 7) {
            holder.backView.setBackgroundResource(R.drawable.mcq1);
        }else{
            holder.backView.setBackgroundResource(R.drawable.mcq2);
        }

        int h = position+1;

        // Labels are 1-based, while mcqCounter receives the 0-based position.
        holder.numberView.setText(""+h);
        holder.numberView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                McqActivity.mcqCounter=position;
                PracticeQuizActivity.isStartTestSelected = false;
                McqActivity.ClickOnAdapter.callOnClick();
            }
        });
    }

    @NonNull
    @Override
    public McqViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(McqContext).inflate(R.layout.card_mcq, parent, false);
        McqViewHolder holder = new McqViewHolder(view);

        return holder;
    }
}
