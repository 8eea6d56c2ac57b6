// Stands in for the meeting SDK (plain stand-in: called members only, neutral results).
package com.belrozo.videobox.mainboard;

public class Mainboard {
    private static final Mainboard INSTANCE = new Mainboard();
    public static Mainboard getMainboard() { return INSTANCE; }
    public boolean isSDKConfAppCreated() { return false; }
    public void notifyUrlAction(String p0) {}
}
