/*
 * Makes this five-field value Parcelable. id is written as a plain string. name, styleName and
 * type each get an int marker first, where 0 means a string follows and 1 means null. isAvailable
 * travels as a serializable Boolean. CREATOR reads all of them in the exact order they were
 * written.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

import android.os.Parcel;
import android.os.Parcelable;

final class AutoValue_ResultMarketingCS extends $AutoValue_ResultMarketingCS {

    AutoValue_ResultMarketingCS(String id, String name, String styleName, String type, Boolean isAvailable) {
        super(id, name, styleName, type, isAvailable);
    }

    public static final Parcelable.Creator<AutoValue_ResultMarketingCS> CREATOR = new Parcelable.Creator<AutoValue_ResultMarketingCS>() {
        @Override
        public AutoValue_ResultMarketingCS createFromParcel(Parcel in) {
            // For each nullable string a marker is read first, and a string is read only if the
            // marker is 0. Any other marker gives null and leaves the next value in place for the
            // following field.
            return new AutoValue_ResultMarketingCS(in.readString(), in.readInt() == 0 ? in.readString() : null,
                    in.readInt() == 0 ? in.readString() : null, in.readInt() == 0 ? in.readString() : null, (Boolean) in.readSerializable());
        }

        @Override
        public AutoValue_ResultMarketingCS[] newArray(int size) {
            return new AutoValue_ResultMarketingCS[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id());
        if (name() == null) {
            // When the value is null only the marker is written, so the reader must not try to
            // read a string here.
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(name());
        }
        if (styleName() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(styleName());
        }
        if (type() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(type());
        }
        dest.writeSerializable(isAvailable());
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
