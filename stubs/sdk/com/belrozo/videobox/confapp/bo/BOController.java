// Stands in for the meeting SDK (plain stand-in: called members only, neutral results).
package com.belrozo.videobox.confapp.bo;

import java.util.ArrayList;
import java.util.List;

public class BOController {
    private static final BOController INSTANCE = new BOController();
    public static BOController getInstance() { return INSTANCE; }
    public boolean assignNewUserToRunningBO(String p0, String p1, long p2) { return false; }
    public boolean switchAssignedUserToRunningBO(String p0, String p1, long p2) { return false; }
    public boolean canStartBO(long p0) { return false; }
    public boolean startBO(long p0) { return false; }
    public boolean stopBO(long p0) { return false; }
    public boolean joinBOById(String p0, long p1) { return false; }
    public boolean leaveBOByID(long p0) { return false; }
    public String getBOName(long p0) { return null; }
    public boolean joinBO(long p0) { return false; }
    public boolean leaveBO(long p0) { return false; }
    public String createBO(String p0, long p1) { return null; }
    public boolean removeBO(String p0, long p1) { return false; }
    public boolean updateBOName(String p0, String p1, long p2) { return false; }
    public boolean assignUserToBO(String p0, String p1, long p2) { return false; }
    public boolean removeUserFromBO(String p0, String p1, long p2) { return false; }
    public long getBOMeetingByID(String p0, long p1) { return 0; }
    public List<String> getBOMeetingIDList(long p0) { return new ArrayList<>(); }
    public String getBOUserName(String p0, long p1) { return null; }
    public int getBOUserStatus(String p0, long p1) { return 0; }
    public List<String> getUnassginedUserList(long p0) { return new ArrayList<>(); }
}
