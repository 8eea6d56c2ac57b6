/*
 * Shows navigation drawer rows, one title per NavDrawerItem, from the list given to the
 * constructor, and can remove a single row in place.
 */
package com.example.ehiddenbrain_v03.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.ehiddenbrain_v03.R;
import com.example.ehiddenbrain_v03.model.NavDrawerItem;

import java.util.Collections;
import java.util.List;

public class NavigationDrawerAdapter extends RecyclerView.Adapter<NavigationDrawerAdapter.NavigationDrawerViewHolder> {

    private LayoutInflater inflater;
    /**
     * Starts as an immutable empty list; the only constructor replaces it with the caller's list,
     * which the adapter keeps and edits directly rather than copying.
     */
    List<NavDrawerItem> items = Collections.emptyList();

    class NavigationDrawerViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;

        public NavigationDrawerViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.title);
        }

    }


    public NavigationDrawerAdapter(Context context, List<NavDrawerItem> data){
        this.inflater = LayoutInflater.from(context);
        this.items=data;
    }

    /**
     * Removes from the caller's list, so that list must be mutable. Only that position is
     * notified, so the rows after it shift without a full rebind. An out-of-range position throws
     * from List.remove.
     */
    public void delete(int position){
        items.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(NavigationDrawerViewHolder holder, int position) {
        NavDrawerItem current = items.get(position);
        holder.titleView.setText(current.getTitle());
    }

    @Override
    public NavigationDrawerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.nav_drawer_row, parent, false);
        NavigationDrawerViewHolder holder = new NavigationDrawerViewHolder(view);
        return holder;
    }
}
