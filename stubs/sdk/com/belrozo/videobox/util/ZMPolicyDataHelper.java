// Stands in for the meeting SDK (plain stand-in: called members only, neutral results).
package com.belrozo.videobox.util;

public class ZMPolicyDataHelper {
    private static final ZMPolicyDataHelper INSTANCE = new ZMPolicyDataHelper();
    public static ZMPolicyDataHelper getInstance() { return INSTANCE; }
    public boolean setBooleanValue(int p0, boolean p1) { return false; }
    public static class BooleanQueryResult {
        public boolean isSuccess() { return false; }
        public boolean getResult() { return false; }
    }
}
