// Stands in for the meeting SDK (plain stand-in: called members only, neutral results).
package us.zoom.androidlib.utils;

import java.util.Locale;

public class ZmLocaleUtils {
    public static Locale getLocalDefault() { return Locale.getDefault(); }
}
