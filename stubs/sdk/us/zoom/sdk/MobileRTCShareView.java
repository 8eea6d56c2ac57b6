// Stands in for the meeting SDK (plain stand-in: called members only, neutral results).
package us.zoom.sdk;

public class MobileRTCShareView {
    public void start(boolean p0) {}
    public void stop() {}
}
