// Stands in for the meeting SDK (plain stand-in: called members only, neutral results).
package us.zoom.sdk;

import us.zoom.androidlib.util.IListener;

public interface InMeetingAnnotationListener extends IListener {
    void onAnnotationSupportChanaged(int p0, boolean p1);
}
