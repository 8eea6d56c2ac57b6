/*
 * Carries a title and a count across a Parcel so they can travel in an Intent or Bundle.
 */
package com.example.ehiddenbrain_v03.adapter;

import android.os.Parcel;
import android.os.Parcelable;

public class Card implements Parcelable {
    private String title;
    private int count=0;


    public Card(String title,  int count) {
        this.title = title;
        this.count = count;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the string first and then the int; createFromParcel reads them back in that same
        // order, and the two must match.
        dest.writeString(title);
        dest.writeInt(count);
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public Card createFromParcel(Parcel in) {
            return new Card(in.readString(), in.readInt());
        }

        @Override
        public Card[] newArray(int size) {
            return new Card[size];
        }
    };
}
