// Stands in for the meeting SDK (plain stand-in: called members only, neutral results).
package us.zoom.sdk;

import java.io.Serializable;
import java.util.List;

public class MobileRTCDialinCountry implements Serializable {
    public MobileRTCDialinCountry(String p0, boolean p1, List<String> p2, List<String> p3) {}
}
