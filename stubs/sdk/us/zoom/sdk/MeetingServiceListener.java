// Stands in for the meeting SDK (plain stand-in: called members only, neutral results).
package us.zoom.sdk;

import us.zoom.androidlib.util.IListener;

public interface MeetingServiceListener extends IListener {
    void onMeetingStatusChanged(MeetingStatus p0, int p1, int p2);
}
