/*
 * Parcelable with no state: writeToParcel writes nothing, and the CREATOR returns a new empty
 * instance without reading the parcel.
 */
package com.mivorio.dev746057.app1061770;

import android.os.Parcel;
import android.os.Parcelable;

public final class AudioItem implements Parcelable {
    public static final Parcelable.Creator<AudioItem> CREATOR = new Parcelable.Creator<AudioItem>() {
        public final AudioItem createFromParcel(final Parcel parcel) {
            return new AudioItem();
        }

        public final AudioItem[] newArray(final int size) {
            return new AudioItem[size];
        }
    };

    private AudioItem() {
    }

    /**
     * The byte argument is ignored; this constructor just delegates to the private one.
     */
    AudioItem(final byte b) {
        this();
    }

    public final int describeContents() {
        return 0;
    }

    public final void writeToParcel(final Parcel parcel, final int flags) {
    }
}
