// Stands in for the meeting SDK (plain stand-in: called members only, neutral results).
package com.belrozo.nydus;

import android.view.SurfaceHolder;

public class VideoCapturer {
    private static final VideoCapturer INSTANCE = new VideoCapturer();
    public static VideoCapturer getInstance() { return INSTANCE; }
    public boolean isCapturing() { return false; }
    public void setSurfaceHolder(SurfaceHolder p0) {}
    public void onSurfaceInvalidated(SurfaceHolder p0) {}
}
