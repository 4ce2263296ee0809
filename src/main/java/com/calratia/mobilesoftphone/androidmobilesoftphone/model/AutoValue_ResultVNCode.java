/*
 * Makes this two-string value Parcelable. areaCode is written and read first, then city, so both
 * sides of the parcel must keep that order.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

import android.os.Parcel;
import android.os.Parcelable;

final class AutoValue_ResultVNCode extends $AutoValue_ResultVNCode {

    AutoValue_ResultVNCode(String areaCode, String city) {
        super(areaCode, city);
    }

    public static final Parcelable.Creator<AutoValue_ResultVNCode> CREATOR = new Parcelable.Creator<AutoValue_ResultVNCode>() {
        @Override
        public AutoValue_ResultVNCode createFromParcel(Parcel in) {
            // The first string read becomes areaCode and the second becomes city. This must match
            // the order in writeToParcel.
            return new AutoValue_ResultVNCode(in.readString(), in.readString());
        }

        @Override
        public AutoValue_ResultVNCode[] newArray(int size) {
            return new AutoValue_ResultVNCode[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(areaCode());
        dest.writeString(city());
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
