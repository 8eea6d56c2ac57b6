// Stands in for the meeting SDK (plain stand-in: called members only, neutral results).
package us.zoom.sdk;

import java.io.Serializable;

public class Alternativehost implements Serializable {
    public Alternativehost(String p0, String p1, String p2, String p3, long p4) {}
}
