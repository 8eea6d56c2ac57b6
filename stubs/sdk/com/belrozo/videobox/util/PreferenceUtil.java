// Stands in for the meeting SDK (plain stand-in: called members only, neutral results).
package com.belrozo.videobox.util;

import java.util.HashMap;
import java.util.Map;

/** Keeps the values in memory for the life of the process. */
public class PreferenceUtil {
    private static final Map<String, Object> VALUES = new HashMap<>();
    public static synchronized void saveStringValue(String key, String value) { VALUES.put(key, value); }
    public static synchronized void saveBooleanValue(String key, boolean value) { VALUES.put(key, value); }
    public static synchronized void saveIntValue(String key, int value) { VALUES.put(key, value); }
    public static synchronized void removeValue(String key) { VALUES.remove(key); }
    public static synchronized String readStringValue(String key, String def) {
        Object v = VALUES.get(key);
        return v instanceof String ? (String) v : def;
    }
    public static synchronized boolean readBooleanValue(String key, boolean def) {
        Object v = VALUES.get(key);
        return v instanceof Boolean ? (Boolean) v : def;
    }
}
