// Stands in for the meeting SDK (plain stand-in: called members only, neutral results).
package com.belrozo.videobox.sdk;

import com.belrozo.videobox.confapp.RendererUnitInfo;

public interface ISDKShareDataListener {
    void onShareUnitCreated(long p0);
    void onShareUnitDestoryed();
    void onUpdateUnitShare(RendererUnitInfo p0, long p1);
    void onDestAreaChangedChanged(float p0, float p1, float p2, float p3);
    void onShareSourceDataSizeChanged(int p0, int p1);
    void onShareUserReceivingStatus(long p0);
}
