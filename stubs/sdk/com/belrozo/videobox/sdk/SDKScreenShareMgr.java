// Stands in for the meeting SDK (plain stand-in: called members only, neutral results).
package com.belrozo.videobox.sdk;

import android.content.Intent;

public class SDKScreenShareMgr {
    private static final SDKScreenShareMgr INSTANCE = new SDKScreenShareMgr();
    public static SDKScreenShareMgr getInstance() { return INSTANCE; }
    public boolean isSharing() { return false; }
    public void prepare(Intent p0) {}
    public void startShare() {}
    public void stopShare() {}
    public void onAnnotateStartedUp(boolean p0, long p1) {}
    public void onAnnotateShutDown() {}
}
