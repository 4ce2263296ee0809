/*
 * Makes this four-string referral value Parcelable. refFName, refLName, refUk and refBtn are
 * written in that order, and CREATOR reads them back in that order.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

import android.os.Parcel;
import android.os.Parcelable;

final class AutoValue_SendReferral extends $AutoValue_SendReferral {

    AutoValue_SendReferral(String refFName, String refLName, String refUk, String refBtn) {
        super(refFName, refLName, refUk, refBtn);
    }

    public static final Parcelable.Creator<AutoValue_SendReferral> CREATOR = new Parcelable.Creator<AutoValue_SendReferral>() {
        @Override
        public AutoValue_SendReferral createFromParcel(Parcel in) {
            // The position of each read decides which field it fills. Keep this order the same as
            // in writeToParcel.
            return new AutoValue_SendReferral(in.readString(), in.readString(), in.readString(), in.readString());
        }

        @Override
        public AutoValue_SendReferral[] newArray(int size) {
            return new AutoValue_SendReferral[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(refFName());
        dest.writeString(refLName());
        dest.writeString(refUk());
        dest.writeString(refBtn());
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
