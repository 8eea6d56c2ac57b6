// Stands in for the meeting SDK (plain stand-in: called members only, neutral results).
package com.belrozo.videobox.sdk;

import us.zoom.sdk.ZoomUIDelegate;

public class SDKUIHelper {
    private static final SDKUIHelper INSTANCE = new SDKUIHelper();
    public static SDKUIHelper getInstance() { return INSTANCE; }
    public void setHiddenChangeToAttendee(boolean p0) {}
    public void setHiddenPromoToPanelist(boolean p0) {}
    public void setDisconnectAudioHidden(boolean p0) {}
    public void setHiddenEmojiReaction(boolean p0) {}
    public void setZoomUIDelegate(ZoomUIDelegate p0) {}
}
