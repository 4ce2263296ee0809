/*
 * Makes this subscription option Parcelable. Its ten fields mix ints, floats and strings, and each
 * is written with the matching typed Parcel call. CREATOR reads them back in the same sequence.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

import android.os.Parcel;
import android.os.Parcelable;

final class AutoValue_ResultVNSubOption extends $AutoValue_ResultVNSubOption {

    AutoValue_ResultVNSubOption(int periodId, String periodName, String periodDesc, int periodMonths, float discount, int categoryId, float subscrAmount, float saleAmount, String subscrName, String subscrDesc) {
        super(periodId, periodName, periodDesc, periodMonths, discount, categoryId, subscrAmount, saleAmount, subscrName, subscrDesc);
    }

    public static final Parcelable.Creator<AutoValue_ResultVNSubOption> CREATOR = new Parcelable.Creator<AutoValue_ResultVNSubOption>() {
        @Override
        public AutoValue_ResultVNSubOption createFromParcel(Parcel in) {
            // Reads follow the sequence int, string, string, int, float, int, float, float,
            // string, string. Each read call must match the type written at that position, or
            // later values come back wrong.
            return new AutoValue_ResultVNSubOption(in.readInt(), in.readString(), in.readString(),
                    in.readInt(), in.readFloat(), in.readInt(), in.readFloat(), in.readFloat(), in.readString(), in.readString());
        }

        @Override
        public AutoValue_ResultVNSubOption[] newArray(int size) {
            return new AutoValue_ResultVNSubOption[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(periodId());
        dest.writeString(periodName());
        dest.writeString(periodDesc());
        dest.writeInt(periodMonths());
        dest.writeFloat(discount());
        dest.writeInt(categoryId());
        dest.writeFloat(subscrAmount());
        dest.writeFloat(saleAmount());
        dest.writeString(subscrName());
        dest.writeString(subscrDesc());
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
