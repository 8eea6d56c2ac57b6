// Stands in for the meeting SDK (plain stand-in: called members only, neutral results).
package us.zoom.androidlib.util;

import java.util.ArrayList;
import java.util.List;

public class ListUtils {
    public static <T> List<T> convertList(List<T> list) { return list == null ? new ArrayList<>() : new ArrayList<>(list); }
}
