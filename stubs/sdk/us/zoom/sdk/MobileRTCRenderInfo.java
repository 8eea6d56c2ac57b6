// Stands in for the meeting SDK (plain stand-in: called members only, neutral results).
package us.zoom.sdk;

public class MobileRTCRenderInfo {
    public int xPercent;
    public int yPercent;
    public int widthPercent;
    public int heightPercent;
}
