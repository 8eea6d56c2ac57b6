// Stands in for the meeting SDK (plain stand-in: called members only, neutral results).
package com.belrozo.videobox.confapp.qa;

public class ZoomQAQuestion {
    public boolean isMarkedAsDismissed() { return false; }
    public boolean isMarkedAsAnswered() { return false; }
    public boolean amILiveAnswering() { return false; }
    public int getLiveAnsweringCount() { return 0; }
    public String getSenderJID() { return null; }
}
