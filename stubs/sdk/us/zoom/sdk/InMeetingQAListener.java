// Stands in for the meeting SDK (plain stand-in: called members only, neutral results).
package us.zoom.sdk;

import us.zoom.androidlib.util.IListener;

public interface InMeetingQAListener extends IListener {
    void onQAConnectStarted();
    void onQAConnected(boolean p0);
    void onAddQuestion(String p0, boolean p1);
    void onAddAnswer(String p0, boolean p1);
    void onReceiveQuestion(String p0);
    void onReceiveAnswer(String p0);
    void onUpvoteQuestion(String p0, boolean p1);
    void onRevokeUpvoteQuestion(String p0, boolean p1);
    void onQuestionMarkedAsDismissed(String p0);
    void onReopenQuestion(String p0);
    void onUserLivingReply(String p0);
    void onUserEndLiving(String p0);
    void onAllowAskQuestionAnonymousStatus(boolean p0);
    void onAllowAttendeeViewAllQuestionStatus(boolean p0);
    void onAllowAttendeeVoteupQuestionStatus(boolean p0);
    void onAllowAttendeeCommentQuestionStatus(boolean p0);
}
