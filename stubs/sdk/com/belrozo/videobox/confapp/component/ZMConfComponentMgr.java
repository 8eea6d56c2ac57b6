// Stands in for the meeting SDK (plain stand-in: called members only, neutral results).
package com.belrozo.videobox.confapp.component;

public class ZMConfComponentMgr {
    private static final ZMConfComponentMgr INSTANCE = new ZMConfComponentMgr();
    public static ZMConfComponentMgr getInstance() { return INSTANCE; }
    public void switchToNextCamera() {}
    public void onSwitchToNextCamera(boolean p0) {}
}
