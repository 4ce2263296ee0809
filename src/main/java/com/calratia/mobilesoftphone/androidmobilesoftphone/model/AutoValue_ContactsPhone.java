/*
 * Parcelable wrapper for a list of number strings. writeToParcel puts numbers() into the parcel as
 * one list, and CREATOR rebuilds an instance by reading that list back with this class's class
 * loader.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

final class AutoValue_ContactsPhone extends $AutoValue_ContactsPhone {

    AutoValue_ContactsPhone(
            List<String> numbers) {
        super(numbers);
    }

    public static final Parcelable.Creator<AutoValue_ContactsPhone> CREATOR
            = new Parcelable.Creator<AutoValue_ContactsPhone>() {
        @SuppressWarnings("unchecked")
        @Override
        public AutoValue_ContactsPhone createFromParcel(Parcel in) {
            // readArrayList returns an untyped ArrayList, so the cast to List<String> is
            // unchecked. The elements are whatever writeList stored.
            ClassLoader cl = AutoValue_ContactsPhone.class.getClassLoader();
            return new AutoValue_ContactsPhone(
                (List<String>) in.readArrayList(cl)
            );
        }

        @Override
        public AutoValue_ContactsPhone[] newArray(int size) {
            return new AutoValue_ContactsPhone[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(numbers());
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
