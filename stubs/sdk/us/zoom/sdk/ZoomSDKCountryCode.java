// Stands in for the meeting SDK (plain stand-in: called members only, neutral results).
package us.zoom.sdk;

public class ZoomSDKCountryCode {
    public ZoomSDKCountryCode(String p0, String p1, String p2, String p3) {}
}
