// Stands in for the meeting SDK (plain stand-in: called members only, neutral results).
package com.belrozo.videobox.confapp;

public class SDKConfContext {
    public boolean isVaildCallForSDK(String p0, int p1) { return false; }
}
