/*
 * Builds the list shown when picking a new host. Participants come from ZmAssignHostMgr, are
 * sorted by the comparator, placed into status buckets, then flattened back in group order. Each
 * row is drawn with a selection mark that mirrors the manager's selected item. Grouping uses the
 * shared groupedItems map, so onBeforeDispatch must clear it, dispatchItem must run once per item,
 * and onAfterDispatch must follow to copy the buckets out and clear the map again. The comparator
 * and the bucketing test the same flags in the same order, so both put co-hosts first, then
 * talking, unmuted, muted and the rest.
 */
package com.belrozo.videobox.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.ZmAssignHostMgr;
import com.belrozo.videobox.confapp.meeting.SelectHostItem;
import com.belrozo.videobox.view.SelectParticipantItem;
import com.belrozo.videobox.view.SelectParticipantsAdapter;

import java.text.Collator;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmLocaleUtils;
import us.zoom.androidlib.utils.ZmStringUtils;

/**
 * Adapter for choosing a new host, grouping participants by their status.
 */
public class SelectNewHostAdapter extends SelectParticipantsAdapter {

    /**
     * Declaration order sets the order in which groups are appended in onAfterDispatch, and the
     * constant names serve as the keys of groupedItems.
     */
    private enum ItemGroup {
        // co-host
        Cohost,
        // talking
        Talking,
        // unmute
        Unmute,
        // muted
        Mute,
        // everything else
        Other,
    }

    /**
     * When this is null, getView returns null for every row.
     */
    @Nullable
    private Context context;

    /**
     * Buckets filled by dispatchItem and keyed by ItemGroup name; both dispatch hooks clear it, so
     * it holds items only during one dispatch pass.
     */
    @NonNull
    private HashMap<String, LinkedList<SelectParticipantItem>> groupedItems = new HashMap<>();


    public SelectNewHostAdapter(@Nullable Context context) {
        super();
        this.context = context;
    }

    @Nullable
    @Override
    protected Comparator<SelectParticipantItem> getComparator() {
        // Ranks by the first flag on which the two items differ: co-host, then talking, then
        // unmuted, then muted; ties fall through to the screen name. Example: a talking
        // non-co-host against a muted non-co-host returns -1 at the talking check.
        return new Comparator<SelectParticipantItem>() {
            // Created lazily on the first name comparison and reused for later calls on this
            // comparator instance.
            private Collator collator;

            @Override
            public int compare(@NonNull SelectParticipantItem o1,  @NonNull SelectParticipantItem o2) {
                // Items that are not SelectHostItem compare as equal to anything.
                if (!(o1 instanceof SelectHostItem) ||
                        !(o2 instanceof SelectHostItem)) {
                    return 0;
                }

                SelectHostItem item1 = (SelectHostItem) o1;
                SelectHostItem item2 = (SelectHostItem) o2;

                if (item1.isCoHost() && !item2.isCoHost()) {
                    return -1;
                }
                if (item2.isCoHost() && !item1.isCoHost()) {
                    return 1;
                }

                if (item1.isTalking() && !item2.isTalking()) {
                    return -1;
                }
                if (item2.isTalking() && !item1.isTalking()) {
                    return 1;
                }

                if (item1.isUnMute() && !item2.isUnMute()) {
                    return -1;
                }
                if (item2.isUnMute() && !item1.isUnMute()) {
                    return 1;
                }

                if (item1.isMute() && !item2.isMute()) {
                    return -1;
                }
                if (item2.isMute() && !item1.isMute()) {
                    return 1;
                }

                if (collator == null) {
                    collator = Collator.getInstance(ZmLocaleUtils.getLocalDefault());
                    // PRIMARY strength makes names that differ only in case or accents compare
                    // equal.
                    collator.setStrength(Collator.PRIMARY);
                }

                return collator.compare(ZmStringUtils.safeString(item1.getScreenName()), ZmStringUtils.safeString(item2.getScreenName()));
            }
        };
    }

    @Nullable
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object item = getItem(position);
        ZMLog.d(SelectNewHostAdapter.class.getName(), "getView");
        // Rows that are not SelectHostItem, or a missing context, yield a null view.
        if (!(item instanceof SelectHostItem)) {
            return null;
        }
        if (context == null) {
            return null;
        }

        SelectHostItem newCoHostItem = (SelectHostItem) item;
        SelectHostItem selectHostItem = ZmAssignHostMgr.getInstance().getSelectItem();
        // With no selection yet, the top row becomes the selected host and is stored in
        // ZmAssignHostMgr, so later rows and redraws match against it; any other row is selected
        // only when it equals the stored item.
        if (position == 0 && selectHostItem == null) {
            newCoHostItem.setSelect(true);
            ZmAssignHostMgr.getInstance().setSelectItem(newCoHostItem);
        } else if (selectHostItem != null && selectHostItem.equals(newCoHostItem)) {
            newCoHostItem.setSelect(true);
        } else {
            newCoHostItem.setSelect(false);
        }
        return newCoHostItem.getView(context, convertView,
                                     SelectNewHostAdapter.class.getName());
    }

    @NonNull
    @Override
    protected List<? extends SelectParticipantItem> getOriginalData() {
        // The source list comes from the ZmAssignHostMgr singleton, not from data held by this
        // adapter.
        return ZmAssignHostMgr.getInstance().getUserList();
    }

    @Override
    protected void onAfterDispatch(@NonNull LinkedList<SelectParticipantItem> destList) {
        // Appends buckets in ItemGroup order; getGroupItems returns an empty list for a group with
        // no items, so absent groups add nothing.
        for (ItemGroup itemGroup : ItemGroup.values()) {
            destList.addAll(getGroupItems(itemGroup));
        }

        // Clearing drops the map's references to the items once they have been copied into
        // destList.
        groupedItems.clear();
    }

    @Override
    protected void onBeforeDispatch(@NonNull LinkedList<SelectParticipantItem> originList) {
        // Starts the pass from an empty map so items from an earlier pass are not appended twice.
        groupedItems.clear();
    }

    @Override
    protected void dispatchItem(@NonNull SelectParticipantItem item, @NonNull LinkedList<SelectParticipantItem> destList) {
        // Items of other types go into no bucket and so never reach destList.
        if (!(item instanceof SelectHostItem)) {
            return;
        }

        SelectHostItem newCoHostItem = (SelectHostItem) item;

        // Checks run in priority order and only the first match counts, so a co-host who is
        // talking lands only in Cohost. addLast keeps items within each bucket in the order they
        // arrive.
        if (newCoHostItem.isCoHost()) {
            LinkedList<SelectParticipantItem> cohostItems = groupedItems.get(ItemGroup.Cohost.name());
            if (cohostItems == null) {
                cohostItems = new LinkedList<>();
                groupedItems.put(ItemGroup.Cohost.name(), cohostItems);
            }

            cohostItems.addLast(newCoHostItem);
        } else if (newCoHostItem.isTalking()) {
            LinkedList<SelectParticipantItem> talkingItems = groupedItems.get(ItemGroup.Talking.name());
            if (talkingItems == null) {
                talkingItems = new LinkedList<>();
                groupedItems.put(ItemGroup.Talking.name(), talkingItems);
            }

            talkingItems.addLast(newCoHostItem);
        } else if (newCoHostItem.isUnMute()) {
            LinkedList<SelectParticipantItem> unMuteItems = groupedItems.get(ItemGroup.Unmute.name());
            if (unMuteItems == null) {
                unMuteItems = new LinkedList<>();
                groupedItems.put(ItemGroup.Unmute.name(), unMuteItems);
            }

            unMuteItems.addLast(newCoHostItem);
        } else if (newCoHostItem.isMute()) {
            LinkedList<SelectParticipantItem> muteItems = groupedItems.get(ItemGroup.Mute.name());
            if (muteItems == null) {
                muteItems = new LinkedList<>();
                groupedItems.put(ItemGroup.Mute.name(), muteItems);
            }

            muteItems.addLast(newCoHostItem);
        } else {
            LinkedList<SelectParticipantItem> otherItems = groupedItems.get(ItemGroup.Other.name());
            if (otherItems == null) {
                otherItems = new LinkedList<>();
                groupedItems.put(ItemGroup.Other.name(), otherItems);
            }

            otherItems.addLast(newCoHostItem);
        }
    }

    /**
     * Returns the live bucket when present, otherwise a fresh empty list that is not stored in the
     * map.
     */
    private @NonNull LinkedList<SelectParticipantItem> getGroupItems(ItemGroup group) {
        LinkedList<SelectParticipantItem> returnItems = groupedItems.get(group.name());

        if (returnItems == null) {
            return new LinkedList<>();
        }

        return returnItems;
    }
}
