// Stands in for the meeting SDK (plain stand-in: called members only, neutral results).
package us.zoom.sdk;

public class MobileRTCVideoView {
    public static class VideoRenderer {
        public int getGroupIndex() { return 0; }
        public int getProperFPS() { return 0; }
        public void startRenderer(int p0) {}
        public void stopRenderAfterRun() {}
    }
}
