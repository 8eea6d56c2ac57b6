// Stands in for the meeting SDK (plain stand-in: called members only, neutral results).
package com.belrozo.annotate;

public class AnnoDataMgr {
    private static final AnnoDataMgr INSTANCE = new AnnoDataMgr();
    public static AnnoDataMgr getInstance() { return INSTANCE; }
    public boolean getAttendeeAnnotateDisable() { return false; }
}
