// Stands in for the meeting SDK (plain stand-in: called members only, neutral results).
package com.belrozo.videobox.sdk;

import android.os.Handler;
import android.os.Looper;

/** Runs the posted callbacks on the main thread, so listener notifications keep flowing. */
public class SDKMainHandler {
    private static final SDKMainHandler INSTANCE = new SDKMainHandler();
    private final Handler handler = new Handler(Looper.getMainLooper());
    public static SDKMainHandler getInstance() { return INSTANCE; }
    public boolean post(Runnable r) { return handler.post(r); }
}
