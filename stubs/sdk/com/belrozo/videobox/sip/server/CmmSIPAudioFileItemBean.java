// Stands in for the meeting SDK (plain stand-in: called members only, neutral results).
package com.belrozo.videobox.sip.server;

import android.os.Parcel;
import android.os.Parcelable;

public class CmmSIPAudioFileItemBean implements Parcelable {
    public static final Creator<CmmSIPAudioFileItemBean> CREATOR = new Creator<CmmSIPAudioFileItemBean>() {
        @Override public CmmSIPAudioFileItemBean createFromParcel(Parcel in) { return new CmmSIPAudioFileItemBean(); }
        @Override public CmmSIPAudioFileItemBean[] newArray(int size) { return new CmmSIPAudioFileItemBean[size]; }
    };
    @Override public int describeContents() { return 0; }
    @Override public void writeToParcel(Parcel dest, int flags) {}
}
