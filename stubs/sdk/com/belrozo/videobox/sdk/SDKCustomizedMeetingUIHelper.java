// Stands in for the meeting SDK (plain stand-in: called members only, neutral results).
package com.belrozo.videobox.sdk;

import us.zoom.sdk.InMeetingNotificationHandle;

public class SDKCustomizedMeetingUIHelper {
    public static boolean isSdkUsingCustomizedMeetingUI() { return false; }
    public static void setNotificationHandleRef(InMeetingNotificationHandle p0) {}
}
