// Stands in for the meeting SDK (plain stand-in: called members only, neutral results).
package us.zoom.sdk;

public interface IBOAssistant {
    boolean joinBO(String p0);
    boolean leaveBO();
}
