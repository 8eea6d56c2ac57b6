// Stands in for the meeting SDK (plain stand-in: called members only, neutral results).
package com.belrozo.videobox.confapp.bo;

public class BOMgr {
    public boolean isInBOMeeting() { return false; }
}
