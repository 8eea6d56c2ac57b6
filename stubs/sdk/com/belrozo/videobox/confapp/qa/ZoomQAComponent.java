// Stands in for the meeting SDK (plain stand-in: called members only, neutral results).
package com.belrozo.videobox.confapp.qa;

public class ZoomQAComponent {
    public String addQuestion(String p0, String p1, boolean p2) { return null; }
    public String addAnswer(String p0, String p1, String p2) { return null; }
    public ZoomQAQuestion getQuestionByID(String p0) { return null; }
    public ZoomQAQuestion getQuestionAt(int p0) { return null; }
    public ZoomQAAnswer getAnswerByID(String p0) { return null; }
    public int getQuestionCount() { return 0; }
    public int getAnsweredQuestionCount() { return 0; }
    public int getDismissedQuestionCount() { return 0; }
    public int getMyQuestionCount() { return 0; }
    public int getOpenQuestionCount() { return 0; }
    public boolean dismissQuestion(String p0) { return false; }
    public boolean reopenQuestion(String p0) { return false; }
    public boolean startLiving(String p0) { return false; }
    public boolean endLiving(String p0) { return false; }
    public boolean upvoteQuestion(String p0) { return false; }
    public boolean revokeUpvoteQuestion(String p0) { return false; }
}
