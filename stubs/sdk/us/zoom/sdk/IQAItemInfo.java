// Stands in for the meeting SDK (plain stand-in: called members only, neutral results).
package us.zoom.sdk;

public interface IQAItemInfo {
    String getQuestionID();
    boolean isMarkedAsDismissed();
    boolean isMarkedAsAnswered();
    boolean hasTextAnswers();
    boolean hasLiveAnswers();
    boolean isSenderMyself();
    boolean isMySelfUpvoted();
}
