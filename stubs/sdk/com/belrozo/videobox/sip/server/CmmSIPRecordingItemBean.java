// Stands in for the meeting SDK (plain stand-in: called members only, neutral results).
package com.belrozo.videobox.sip.server;

import android.os.Parcel;
import android.os.Parcelable;

public class CmmSIPRecordingItemBean implements Parcelable {
    public static final Creator<CmmSIPRecordingItemBean> CREATOR = new Creator<CmmSIPRecordingItemBean>() {
        @Override public CmmSIPRecordingItemBean createFromParcel(Parcel in) { return new CmmSIPRecordingItemBean(); }
        @Override public CmmSIPRecordingItemBean[] newArray(int size) { return new CmmSIPRecordingItemBean[size]; }
    };
    public boolean isCanDelete() { return false; }
    public boolean isCanDownload() { return false; }
    @Override public int describeContents() { return 0; }
    @Override public void writeToParcel(Parcel dest, int flags) {}
}
