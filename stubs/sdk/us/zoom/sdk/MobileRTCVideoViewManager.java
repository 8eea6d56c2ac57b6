// Stands in for the meeting SDK (plain stand-in: called members only, neutral results).
package us.zoom.sdk;

public interface MobileRTCVideoViewManager {
    boolean addPreviewVideoUnit(MobileRTCVideoUnitRenderInfo p0);
    void updatePreviewVideoUnit(MobileRTCVideoUnitRenderInfo p0);
    void removePreviewVideoUnit();
    boolean addActiveVideoUnit(MobileRTCVideoUnitRenderInfo p0);
    void updateActiveVideoUnit(MobileRTCVideoUnitRenderInfo p0);
    void removeActiveVideoUnit();
    boolean addAttendeeVideoUnit(long p0, MobileRTCVideoUnitRenderInfo p1);
    void updateAttendeeVideoUnit(long p0, MobileRTCVideoUnitRenderInfo p1);
    void removeAttendeeVideoUnit(long p0);
    void removeAllAttendeeVideoUnit();
    boolean addShareVideoUnit(long p0, MobileRTCRenderInfo p1);
    void updateShareVideoUnit(MobileRTCRenderInfo p0);
    void removeShareVideoUnit();
    void removeAllVideoUnits();
    float viewToShareContentX(float p0);
    float viewToShareContentY(float p0);
    float shareContentToViewX(float p0);
    float shareContentToViewY(float p0);
}
