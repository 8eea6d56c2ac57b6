// Stands in for the meeting SDK (plain stand-in: called members only, neutral results).
package us.zoom.sdk;

import us.zoom.androidlib.util.IListener;

public interface InMeetingWaitingRoomListener extends IListener {
    void onWatingRoomUserJoin(long p0);
    void onWatingRoomUserLeft(long p0);
}
