/*
 * Parcelable holder of a first name, a last name and a list of RequestCPNContactDetail entries.
 * writeToParcel writes the two names, then the list. CREATOR reads the names in the same order,
 * then reads the list with this class's loader so the detail objects can be re-created.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

final class AutoValue_RequestCPNContact extends $AutoValue_RequestCPNContact {

    AutoValue_RequestCPNContact(
            String firstName, String lastName,
            List<RequestCPNContactDetail> contactDetail) {
        super(firstName, lastName,
                contactDetail);
    }

    public static final Parcelable.Creator<AutoValue_RequestCPNContact> CREATOR
            = new Parcelable.Creator<AutoValue_RequestCPNContact>() {
        @SuppressWarnings("unchecked")
        @Override
        public AutoValue_RequestCPNContact createFromParcel(Parcel in) {
            // The class loader is passed so that readArrayList can locate the Parcelable creators
            // of the list elements; the cast to a typed list is unchecked.
            ClassLoader cl = AutoValue_RequestCPNContact.class.getClassLoader();
            return new AutoValue_RequestCPNContact(
                    in.readString(), in.readString(),
                    (List<RequestCPNContactDetail>) in.readArrayList(cl)
            );
        }

        @Override
        public AutoValue_RequestCPNContact[] newArray(int size) {
            return new AutoValue_RequestCPNContact[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(firstName());
        dest.writeString(lastName());
        dest.writeList(contactDetail());
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
