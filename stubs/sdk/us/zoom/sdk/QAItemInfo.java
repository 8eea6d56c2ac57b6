// Stands in for the meeting SDK (plain stand-in: called members only, neutral results).
package us.zoom.sdk;

import com.belrozo.videobox.confapp.qa.ZoomQAQuestion;

class QAItemInfo implements IQAItemInfo {
    QAItemInfo(ZoomQAQuestion p0) {}
    public String getQuestionID() { return null; }
    public boolean isMarkedAsDismissed() { return false; }
    public boolean isMarkedAsAnswered() { return false; }
    public boolean hasTextAnswers() { return false; }
    public boolean hasLiveAnswers() { return false; }
    public boolean isSenderMyself() { return false; }
    public boolean isMySelfUpvoted() { return false; }
}
