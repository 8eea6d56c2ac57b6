// Stands in for the meeting SDK (plain stand-in: called members only, neutral results).
package com.belrozo.videobox.confapp;

public class ZoomShareUI {
    private static final ZoomShareUI INSTANCE = new ZoomShareUI();
    public static ZoomShareUI getInstance() { return INSTANCE; }
    public void addListener(ZoomShareUI.IZoomShareUIListener p0) {}
    public interface IZoomShareUIListener {}
    public static class SimpleZoomShareUIListener implements ZoomShareUI.IZoomShareUIListener {
        public SimpleZoomShareUIListener() {}
        public void OnShareSourceAnnotationSupportPropertyChanged(long p0, boolean p1) {}
    }
}
