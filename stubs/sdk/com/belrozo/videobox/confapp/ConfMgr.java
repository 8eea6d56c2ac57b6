// Stands in for the meeting SDK (plain stand-in: called members only, neutral results).
package com.belrozo.videobox.confapp;

import com.belrozo.videobox.confapp.bo.BOMgr;
import com.belrozo.videobox.confapp.qa.ZoomQAComponent;

public class ConfMgr {
    private static final ConfMgr INSTANCE = new ConfMgr();
    public static ConfMgr getInstance() { return INSTANCE; }
    public CmmConfContext getConfContext() { return null; }
    public CmmConfStatus getConfStatusObj() { return null; }
    public CmmUser getMyself() { return null; }
    public CmmUser getUserById(long p0) { return null; }
    public BOMgr getBOMgr() { return null; }
    public VideoSessionMgr getVideoObj() { return null; }
    public ShareSessionMgr getShareObj() { return null; }
    public ZoomQAComponent getQAComponent() { return null; }
    public boolean handleUserCmd(int p0, long p1) { return false; }
    public boolean handleConfCmd(int p0) { return false; }
    public boolean setPutOnHoldOnEntry(boolean p0) { return false; }
    public boolean isPutOnHoldOnEntryOn() { return false; }
    public boolean isViewOnlyMeeting() { return false; }
    public boolean isConfConnected() { return false; }
    public boolean isCallingOut() { return false; }
    public boolean canUnmuteMyVideo() { return false; }
    public boolean isShareLocked() { return false; }
    public boolean endConference() { return false; }
    public boolean leaveConference() { return false; }
    public boolean isAllowAskQuestionAnonymously() { return false; }
    public boolean isAllowAttendeeViewAllQuestion() { return false; }
    public boolean isAllowAttendeeAnswerQuestion() { return false; }
    public boolean isAllowAttendeeUpvoteQuestion() { return false; }
    public boolean isValidCallForQA() { return false; }
}
