// Stands in for the meeting SDK (plain stand-in: called members only, neutral results).
package us.zoom.sdk;

import us.zoom.androidlib.util.IListener;

public interface InMeetingRemoteControlListener extends IListener {
    void onUserGetRemoteControlPrivilege(long p0);
    void remoteControlStarted(long p0);
}
