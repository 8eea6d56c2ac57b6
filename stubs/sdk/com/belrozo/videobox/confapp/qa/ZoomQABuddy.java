// Stands in for the meeting SDK (plain stand-in: called members only, neutral results).
package com.belrozo.videobox.confapp.qa;

public class ZoomQABuddy {
    public long getNodeID() { return 0; }
    public String getName() { return null; }
    public boolean getRaiseHandStatus() { return false; }
    public int getRole() { return 0; }
    public boolean isAttendeeCanTalk() { return false; }
}
