/*
 * Parcelable wrapper around a list of RequestCPNContact, the outer level of a nested structure
 * whose elements are parcelled through their own CREATOR. The whole list is written with writeList
 * and read back with readArrayList.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

final class AutoValue_RequestContactsPhoneNumbers extends $AutoValue_RequestContactsPhoneNumbers {

    AutoValue_RequestContactsPhoneNumbers(
            List<RequestCPNContact> contactsPhoneNumbers) {
        super(contactsPhoneNumbers);
    }

    public static final Parcelable.Creator<AutoValue_RequestContactsPhoneNumbers> CREATOR
            = new Parcelable.Creator<AutoValue_RequestContactsPhoneNumbers>() {
        @SuppressWarnings("unchecked")
        @Override
        public AutoValue_RequestContactsPhoneNumbers createFromParcel(Parcel in) {
            // This class's loader is used to resolve the element types when unparcelling. The
            // resulting ArrayList is cast unchecked to List<RequestCPNContact>.
            ClassLoader cl = AutoValue_RequestContactsPhoneNumbers.class.getClassLoader();
            return new AutoValue_RequestContactsPhoneNumbers(
                    (List<RequestCPNContact>) in.readArrayList(cl)
            );
        }

        @Override
        public AutoValue_RequestContactsPhoneNumbers[] newArray(int size) {
            return new AutoValue_RequestContactsPhoneNumbers[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(contactsPhoneNumbers());
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
