// Stands in for the meeting SDK (plain stand-in: called members only, neutral results).
package com.belrozo.videobox.sdk;

import com.belrozo.videobox.confapp.RendererUnitInfo;
import us.zoom.sdk.MobileRTCVideoUnitRenderInfo;

public class SDKVideoUnitMgr {
    private static final SDKVideoUnitMgr INSTANCE = new SDKVideoUnitMgr();
    public static SDKVideoUnitMgr getInstance() { return INSTANCE; }
    public boolean hasKeyVideoUnit(int p0) { return false; }
    public boolean createKeyVideoUnit(int p0, int p1, int p2) { return false; }
    public void createPreviewVideoUnit(MobileRTCVideoUnitRenderInfo p0, int p1, int p2, int p3) {}
    public void createActiveVideoUnit(MobileRTCVideoUnitRenderInfo p0, int p1, int p2, int p3) {}
    public void createAttendeeVideoUnit(MobileRTCVideoUnitRenderInfo p0, int p1, int p2, int p3, long p4) {}
    public long createShareVideoUnit(RendererUnitInfo p0, int p1, int p2, int p3, long p4) { return 0; }
    public void updatePreviewVideoUnit(MobileRTCVideoUnitRenderInfo p0, int p1, int p2, int p3) {}
    public void updateActiveVideoUnit(MobileRTCVideoUnitRenderInfo p0, int p1, int p2, int p3) {}
    public void updateAttendeeVideoUnit(MobileRTCVideoUnitRenderInfo p0, int p1, int p2, int p3, long p4) {}
    public long updateShareVideoUnit(RendererUnitInfo p0, int p1, int p2, int p3) { return 0; }
    public void destroyPreviewVideoUnit(int p0) {}
    public void destroyActiveVideoUnit(int p0) {}
    public void destroyAttendeeVideoUnit(long p0, int p1) {}
    public void destroyAllAttendeeVideoUnit(int p0) {}
    public void destroyShareVideoUnit(int p0) {}
    public void destoryUnitsByGroupIndex(int p0) {}
    public void destoryUnitsWithoutKeyByGroupIndex(int p0) {}
    public void checkShowVideos(long p0, int p1) {}
    public void checkShowActiveVideos(int p0) {}
    public void shareDestAreaChanged(int p0, int p1, int p2, int p3, int p4) {}
    public void onGLViewSizeChanged(int p0, int p1, int p2) {}
    public void onIdle(int p0, boolean p1) {}
    public void beforeSwitchCamera() {}
    public void afterSwitchCamera() {}
}
