// Stands in for the meeting SDK (plain stand-in: called members only, neutral results).
package us.zoom.sdk;

import us.zoom.androidlib.util.IListener;

public interface DialOutStatusListener extends IListener {
    void onDialOutStatusChanged(int p0);
}
