// Stands in for the meeting SDK (plain stand-in: called members only, neutral results).
package com.belrozo.videobox.confapp;

import java.util.ArrayList;
import java.util.List;

public class VideoSessionMgr {
    public long getActiveUserID() { return 0; }
    public List<MediaDevice> getCamList() { return new ArrayList<>(); }
    public int getNumberOfCameras() { return 0; }
    public String getDefaultDevice() { return null; }
    public String getDefaultCameraToUse() { return null; }
    public boolean isVideoStarted() { return false; }
    public boolean isPreviewing() { return false; }
    public boolean startMyVideo(long p0) { return false; }
    public boolean stopMyVideo(long p0) { return false; }
    public boolean switchCamera(String p0) { return false; }
    public boolean switchToNextCam() { return false; }
    public boolean rotateDevice(int p0, long p1) { return false; }
    public boolean isManualMode() { return false; }
    public boolean setManualMode(boolean p0, long p1) { return false; }
    public long getSelectedUser() { return 0; }
    public boolean isSelectedUser(long p0) { return false; }
    public boolean isLeadShipMode() { return false; }
    public boolean setLeadShipMode(boolean p0, long p1) { return false; }
    public boolean isLeaderofLeadMode(long p0) { return false; }
}
