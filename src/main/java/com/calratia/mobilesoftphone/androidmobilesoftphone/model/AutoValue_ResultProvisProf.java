/*
 * Makes this provisioning value Parcelable: two URL strings followed by two string lists. The
 * lists are written with writeList and rebuilt with readArrayList, in the order wsUrlBckps then
 * sipUrlBcps.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

final class AutoValue_ResultProvisProf extends $AutoValue_ResultProvisProf {

    AutoValue_ResultProvisProf(String sipUrl, String wsUrl, List<String> wsUrlBckps, List<String> sipUrlBcps) {
        super(sipUrl, wsUrl, wsUrlBckps, sipUrlBcps);
    }

    public static final Parcelable.Creator<AutoValue_ResultProvisProf> CREATOR = new Parcelable.Creator<AutoValue_ResultProvisProf>() {
        @Override
        public AutoValue_ResultProvisProf createFromParcel(Parcel in) {
            // readArrayList needs a class loader to rebuild the list elements, and this class's
            // own loader is used for both lists. Swapping the two reads would swap the backup
            // lists.
            ClassLoader cl = AutoValue_ResultProvisProf.class.getClassLoader();
            return new AutoValue_ResultProvisProf(in.readString(), in.readString(), in.readArrayList(cl), in.readArrayList(cl));
        }

        @Override
        public AutoValue_ResultProvisProf[] newArray(int size) {
            return new AutoValue_ResultProvisProf[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sipUrl());
        dest.writeString(wsUrl());
        dest.writeList(wsUrlBckps());
        dest.writeList(sipUrlBcps());
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
