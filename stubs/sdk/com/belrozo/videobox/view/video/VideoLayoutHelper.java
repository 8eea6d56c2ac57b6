// Stands in for the meeting SDK (plain stand-in: called members only, neutral results).
package com.belrozo.videobox.view.video;

public class VideoLayoutHelper {
    private static final VideoLayoutHelper INSTANCE = new VideoLayoutHelper();
    public static VideoLayoutHelper getInstance() { return INSTANCE; }
    public int getGalleryViewCapacity() { return 0; }
    public void setGalleryViewCapacity(int p0) {}
    public boolean isHideNoVideoUsersEnabled() { return false; }
    public void setHideNoVideoUsersEnabled(boolean p0) {}
    public boolean isSwitchVideoLayoutAccordingToUserCountEnabled() { return false; }
    public void setSwitchVideoLayoutAccordingToUserCountEnabled(boolean p0) {}
    public int getSwitchVideoLayoutUserCountThreshold() { return 0; }
    public void setSwitchVideoLayoutUserCountThreshold(int p0) {}
}
