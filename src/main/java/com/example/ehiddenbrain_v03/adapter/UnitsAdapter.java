/*
 * Lists units as cards showing each unit's name and listing text, and opens the chapters screen
 * for the unit the user taps. The chosen unit is handed over through a static field on
 * DisplayChaptersActivity, not an Intent extra.
 */
package com.example.ehiddenbrain_v03.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.ehiddenbrain_v03.R;
import com.example.ehiddenbrain_v03.activity.DisplayChaptersActivity;
import com.example.ehiddenbrain_v03.pojo.Unit;

import java.util.List;

public class UnitsAdapter extends RecyclerView.Adapter<UnitsAdapter.MyViewHolder> {
    private Context context;
    private List<Unit> units;
    /**
     * Keeps the root view so the whole card, not just its text, responds to taps.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView unitName, unitListing;
        public final View globalView;
        public MyViewHolder(View view) {
            super(view);
            unitName = (TextView) view.findViewById(R.id.unit_name);
            unitListing = (TextView) view.findViewById(R.id.unit_listing);
            globalView = view;
        }
    }
    public UnitsAdapter(Context context, List<Unit> units) {
        this.context = context;
        this.units = units;
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_unit, parent, false);
        return new MyViewHolder(itemView);
    }
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final Unit unit = units.get(position);
        holder.unitListing.setText(unit.getUnitListing());
        holder.unitName.setText(unit.getUnitName());
        holder.globalView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set before startActivity so the id is already in place when the chapters screen
                // starts; each tap overwrites the previous unit's id.
                DisplayChaptersActivity.unitIdFromDisplayUnitsActivity = unit.getUnit_id();
                context.startActivity(new Intent(context, DisplayChaptersActivity.class));
            }
        });
    }
    @Override
    public int getItemCount() {
        return units.size();
    }
}
