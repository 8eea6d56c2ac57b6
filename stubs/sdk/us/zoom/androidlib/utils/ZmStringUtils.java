// Stands in for the meeting SDK (plain stand-in: called members only, neutral results).
package us.zoom.androidlib.utils;

public class ZmStringUtils {
    public static boolean isEmptyOrNull(String s) { return s == null || s.isEmpty(); }
    public static boolean isEmptyOrSpace(String s) { return s == null || s.trim().isEmpty(); }
    public static boolean isSameString(String a, String b) { return a == null ? b == null : a.equals(b); }
    public static String safeString(String s) { return s == null ? "" : s; }
}
