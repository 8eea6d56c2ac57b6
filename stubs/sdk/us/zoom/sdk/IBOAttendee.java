// Stands in for the meeting SDK (plain stand-in: called members only, neutral results).
package us.zoom.sdk;

public interface IBOAttendee {
    String GetBoName();
    boolean joinBo();
    boolean leaveBo();
}
