// Stands in for the meeting SDK (plain stand-in: called members only, neutral results).
package us.zoom.sdk;

import us.zoom.androidlib.util.IListener;

public interface InMeetingShareListener extends IListener {
    void onShareActiveUser(long p0);
    void onShareUserReceivingStatus(long p0);
}
