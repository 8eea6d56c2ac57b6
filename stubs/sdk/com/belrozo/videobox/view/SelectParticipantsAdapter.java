// Stands in for the meeting SDK (plain stand-in: called members only, neutral results).
package com.belrozo.videobox.view;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/** Sorts the subclass's data with its comparator and dispatches it into the list it shows. */
public abstract class SelectParticipantsAdapter extends BaseAdapter {
    private final LinkedList<SelectParticipantItem> items = new LinkedList<>();

    protected abstract Comparator<SelectParticipantItem> getComparator();
    protected abstract List<? extends SelectParticipantItem> getOriginalData();
    protected abstract void onBeforeDispatch(LinkedList<SelectParticipantItem> list);
    protected abstract void dispatchItem(SelectParticipantItem item, LinkedList<SelectParticipantItem> list);
    protected abstract void onAfterDispatch(LinkedList<SelectParticipantItem> list);

    /** Rebuilds the shown list from getOriginalData() whenever the data is said to have changed. */
    @Override
    public void notifyDataSetChanged() {
        items.clear();
        List<? extends SelectParticipantItem> data = getOriginalData();
        List<SelectParticipantItem> sorted = data == null ? new ArrayList<>() : new ArrayList<>(data);
        Comparator<SelectParticipantItem> c = getComparator();
        if (c != null) Collections.sort(sorted, c);
        onBeforeDispatch(items);
        for (SelectParticipantItem item : sorted) dispatchItem(item, items);
        onAfterDispatch(items);
        super.notifyDataSetChanged();
    }

    @Override public int getCount() { return items.size(); }
    @Override public Object getItem(int position) { return position >= 0 && position < items.size() ? items.get(position) : null; }
    @Override public long getItemId(int position) { return position; }
}
