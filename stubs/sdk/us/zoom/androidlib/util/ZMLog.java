// Stands in for the meeting SDK (plain stand-in: called members only, neutral results).
package us.zoom.androidlib.util;

import android.util.Log;

public class ZMLog {
    public static void d(String tag, String msg) { Log.d(tag, msg); }
}
