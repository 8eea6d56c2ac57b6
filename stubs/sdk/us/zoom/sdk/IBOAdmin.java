// Stands in for the meeting SDK (plain stand-in: called members only, neutral results).
package us.zoom.sdk;

public interface IBOAdmin {
    boolean assignNewUserToRunningBO(String p0, String p1);
    boolean switchAssignedUserToRunningBO(String p0, String p1);
    boolean canStartBO();
    boolean startBO();
    boolean stopBO();
}
