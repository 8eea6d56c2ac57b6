// Stands in for the meeting SDK (plain stand-in: called members only, neutral results).
package com.belrozo.videobox.confapp;

import com.belrozo.videobox.confapp.meeting.SelectHostItem;
import java.util.ArrayList;
import java.util.List;

public class ZmAssignHostMgr {
    private static final ZmAssignHostMgr INSTANCE = new ZmAssignHostMgr();
    public static ZmAssignHostMgr getInstance() { return INSTANCE; }
    public SelectHostItem getSelectItem() { return null; }
    public void setSelectItem(SelectHostItem p0) {}
    public List<SelectHostItem> getUserList() { return new ArrayList<>(); }
}
