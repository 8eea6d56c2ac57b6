// Stands in for the meeting SDK (plain stand-in: called members only, neutral results).
package us.zoom.sdk;

class BOMeeting implements IBOMeeting {
    BOMeeting(long p0) {}
    public void destroy() {}
}
