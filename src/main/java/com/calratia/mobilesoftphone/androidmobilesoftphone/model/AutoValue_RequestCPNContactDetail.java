/*
 * Parcelable pair of strings, a contact field type and its value, written in that order and read
 * back in the same order by CREATOR.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

import android.os.Parcel;
import android.os.Parcelable;

final class AutoValue_RequestCPNContactDetail extends $AutoValue_RequestCPNContactDetail {

    AutoValue_RequestCPNContactDetail(
            String contactFieldType, String contactFieldValue) {
        super(contactFieldType, contactFieldValue);
    }

    public static final Parcelable.Creator<AutoValue_RequestCPNContactDetail> CREATOR
            = new Parcelable.Creator<AutoValue_RequestCPNContactDetail>() {
        @Override
        public AutoValue_RequestCPNContactDetail createFromParcel(Parcel in) {
            // Swapping these reads, or the writes below, would silently exchange type and value,
            // because both are plain strings with no tags.
            return new AutoValue_RequestCPNContactDetail(
                    in.readString(), in.readString()
            );
        }

        @Override
        public AutoValue_RequestCPNContactDetail[] newArray(int size) {
            return new AutoValue_RequestCPNContactDetail[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(contactFieldType());
        dest.writeString(contactFieldValue());
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
