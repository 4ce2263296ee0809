/*
 * Makes this SMS value Parcelable. smsId goes first as a serializable object, followed by message,
 * fromNumber, toNumber and messageDate as strings. CREATOR reads them in that same order.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

import android.os.Parcel;
import android.os.Parcelable;

final class AutoValue_ResultReadSms extends $AutoValue_ResultReadSms {

    AutoValue_ResultReadSms(Integer smsId, String message, String fromNumber, String toNumber, String messageDate) {
        super(smsId, message, fromNumber, toNumber, messageDate);
    }

    public static final Parcelable.Creator<AutoValue_ResultReadSms> CREATOR = new Parcelable.Creator<AutoValue_ResultReadSms>() {
        @Override
        public AutoValue_ResultReadSms createFromParcel(Parcel in) {
            // smsId is an Integer object rather than an int, so it is read with readSerializable
            // and cast back. The four strings follow in write order.
            return new AutoValue_ResultReadSms((Integer) in.readSerializable(), in.readString(), in.readString(), in.readString(), in.readString());
        }

        @Override
        public AutoValue_ResultReadSms[] newArray(int size) {
            return new AutoValue_ResultReadSms[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(smsId());
        dest.writeString(message());
        dest.writeString(fromNumber());
        dest.writeString(toNumber());
        dest.writeString(messageDate());
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
