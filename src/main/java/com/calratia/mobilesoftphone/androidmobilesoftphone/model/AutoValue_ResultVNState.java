/*
 * Makes this state value Parcelable. It writes state, then countryCode as an int, then
 * countryName, and CREATOR reads them back in the same order.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

import android.os.Parcel;
import android.os.Parcelable;

final class AutoValue_ResultVNState extends $AutoValue_ResultVNState {

    AutoValue_ResultVNState(String state, int countryCode, String countryName) {
        super(state, countryCode, countryName);
    }

    public static final Parcelable.Creator<AutoValue_ResultVNState> CREATOR = new Parcelable.Creator<AutoValue_ResultVNState>() {
        @Override
        public AutoValue_ResultVNState createFromParcel(Parcel in) {
            // The read order string, int, string must match writeToParcel exactly, because each
            // read consumes the next value in the parcel.
            return new AutoValue_ResultVNState(in.readString(), in.readInt(), in.readString());
        }

        @Override
        public AutoValue_ResultVNState[] newArray(int size) {
            return new AutoValue_ResultVNState[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(state());
        dest.writeInt(countryCode());
        dest.writeString(countryName());
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
