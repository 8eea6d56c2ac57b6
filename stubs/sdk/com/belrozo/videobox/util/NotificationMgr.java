// Stands in for the meeting SDK (plain stand-in: called members only, neutral results).
package com.belrozo.videobox.util;

import android.content.Context;
import us.zoom.sdk.CustomizedNotificationData;

public class NotificationMgr {
    public static void setCustomizedNotificationData(CustomizedNotificationData p0) {}
    public static void removeConfNotification(Context p0) {}
}
