// Stands in for the meeting SDK (plain stand-in: called members only, neutral results).
package com.belrozo.videobox.confapp;

public class MediaDevice {
    public String getDeviceId() { return null; }
    public String getDeviceName() { return null; }
    public boolean isSelectedDevice() { return false; }
}
