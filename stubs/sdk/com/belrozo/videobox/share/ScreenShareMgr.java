// Stands in for the meeting SDK (plain stand-in: called members only, neutral results).
package com.belrozo.videobox.share;

public class ScreenShareMgr {
    private static final ScreenShareMgr INSTANCE = new ScreenShareMgr();
    public static ScreenShareMgr getInstance() { return INSTANCE; }
    public boolean isSharing() { return false; }
}
