/*
 * Parcelable type that carries no fields: writeToParcel writes nothing and CREATOR builds a fresh
 * instance without reading the parcel, so a parcelled copy is just a new instance. Only CREATOR
 * creates instances, through the private constructor.
 */
package com.mivorio.dev623844.app824164;

import android.os.Parcel;
import android.os.Parcelable;

public final class AudioItem implements Parcelable {
    public static final Parcelable.Creator<AudioItem> CREATOR
            = new Parcelable.Creator<AudioItem>() {
        @Override
        public final AudioItem createFromParcel(Parcel source) {
            return new AudioItem();
        }

        @Override
        public final AudioItem[] newArray(int size) {
            return new AudioItem[size];
        }
    };

    private AudioItem() {
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {

    }
}
