// Stands in for the meeting SDK (plain stand-in: called members only, neutral results).
package us.zoom.sdk;

import java.util.List;

public interface InMeetingQAController {
    void addQAListener(InMeetingQAListener p0);
    void removeQAListener(InMeetingQAListener p0);
    boolean isQAEnabled();
    boolean isAskQuestionAnonymouslyEnabled();
    boolean isAttendeeCanViewAllQuestions();
    boolean isQAVoteupEnabled();
    boolean isQACommentEnabled();
    int getAllQuestionCount();
    List<IQAItemInfo> getAllQuestionList();
    int getMyQuestionCount();
    List<IQAItemInfo> getMyQuestionList();
    int getOpenQuestionCount();
    List<IQAItemInfo> getOpenQuestionList();
    int getDismissedQuestionCount();
    List<IQAItemInfo> getDismissedQuestionList();
    int getAnsweredQuestionCount();
    List<IQAItemInfo> getAnsweredQuestionList();
    IQAItemInfo getQuestion(String p0);
    IAnswerItem getAnswer(String p0);
    boolean addQuestion(String p0, boolean p1);
    boolean answerQuestionPrivate(String p0, String p1);
    boolean answerQuestionPublic(String p0, String p1);
    boolean commentQuestion(String p0, String p1);
    boolean dismissQuestion(String p0);
    boolean reopenQuestion(String p0);
    boolean startLiving(String p0);
    boolean endLiving(String p0);
    boolean voteupQuestion(String p0, boolean p1);
    boolean enableAnonymousQuestion(boolean p0);
    boolean enableAttendeeViewAllQuestion(boolean p0);
    boolean enableQAComment(boolean p0);
    boolean enableQAVoteup(boolean p0);
}
