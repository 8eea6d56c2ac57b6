// Stands in for the meeting SDK (plain stand-in: called members only, neutral results).
package us.zoom.sdk;

import com.belrozo.videobox.confapp.qa.ZoomQAAnswer;

class AnswerItem implements IAnswerItem {
    AnswerItem(ZoomQAAnswer p0) {}
    public String getQuestionID() { return null; }
}
