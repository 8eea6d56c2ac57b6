// Stands in for the meeting SDK (plain stand-in: called members only, neutral results).
package com.belrozo.videobox.confapp;

public class CmmConfStatus {
    public boolean hangUp() { return false; }
    public boolean startCallOut(String p0) { return false; }
    public boolean isCallOutInProgress() { return false; }
    public boolean isConfLocked() { return false; }
    public boolean isHost() { return false; }
    public int getCallMeStatus() { return 0; }
}
