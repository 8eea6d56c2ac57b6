// Stands in for the meeting SDK (plain stand-in: called members only, neutral results).
package com.belrozo.videobox.confapp.meeting;

import android.content.Context;
import android.view.View;
import com.belrozo.videobox.view.SelectParticipantItem;

public class SelectHostItem extends SelectParticipantItem {
    public boolean isCoHost() { return false; }
    public boolean isTalking() { return false; }
    public boolean isUnMute() { return false; }
    public boolean isMute() { return false; }
    public String getScreenName() { return null; }
    public void setSelect(boolean p0) {}
    public View getView(Context p0, View p1, String p2) { return null; }
}
