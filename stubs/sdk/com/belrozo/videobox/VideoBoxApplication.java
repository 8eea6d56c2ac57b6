// Stands in for the meeting SDK (plain stand-in: called members only, neutral results).
package com.belrozo.videobox;

import android.app.Application;
import android.content.Context;

/** Not the app's Application: getInstance() is null unless one was created, and nothing preloads a meeting UI. */
public class VideoBoxApplication extends Application {
    private static VideoBoxApplication instance;
    private boolean confUIPreloaded;

    public VideoBoxApplication() { instance = this; }
    public static VideoBoxApplication getInstance() { return instance; }
    public static Context getGlobalContext() { return instance; }
    public boolean isPTApp() { return false; }
    public void setConfUIPreloaded(boolean preloaded) { confUIPreloaded = preloaded; }
}
