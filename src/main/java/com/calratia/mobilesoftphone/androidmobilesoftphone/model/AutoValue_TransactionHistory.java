/*
 * Makes this value Parcelable: an int day count and two boolean flags. The flags are stored as
 * ints because they are written with writeInt, and CREATOR reads all three back in order.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

import android.os.Parcel;
import android.os.Parcelable;

final class AutoValue_TransactionHistory extends $AutoValue_TransactionHistory {

    AutoValue_TransactionHistory(int days, boolean cpFlag, boolean cdrFlag) {
        super(days, cpFlag, cdrFlag);
    }

    public static final Parcelable.Creator<AutoValue_TransactionHistory> CREATOR = new Parcelable.Creator<AutoValue_TransactionHistory>() {
        @Override
        public AutoValue_TransactionHistory createFromParcel(Parcel in) {
            // Only the value 1 is read as true, so any other int gives false. For example, 1, 0
            // gives cpFlag true and cdrFlag false.
            return new AutoValue_TransactionHistory(in.readInt(),
                    in.readInt() == 1, in.readInt() == 1);
        }

        @Override
        public AutoValue_TransactionHistory[] newArray(int size) {
            return new AutoValue_TransactionHistory[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(days());
        // true is written as 1 and false as 0, which the reader turns back into booleans.
        dest.writeInt(cpFlag() ? 1 : 0);
        dest.writeInt(cdrFlag() ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
