// Stands in for the meeting SDK (plain stand-in: called members only, neutral results).
package com.belrozo.videobox.confapp;

public class ConfUI {
    private static final ConfUI INSTANCE = new ConfUI();
    public static ConfUI getInstance() { return INSTANCE; }
    public boolean tryRetrieveMicrophone() { return false; }
    public void pauseAudio() {}
    public void resumeAudio() {}
}
