/*
 * Makes this seven-field country value Parcelable. Six strings and one primitive int, countryCode,
 * are written in a fixed order, and CREATOR reads them back in exactly that order.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

import android.os.Parcel;
import android.os.Parcelable;

final class AutoValue_ResultVNCountry extends $AutoValue_ResultVNCountry {

    AutoValue_ResultVNCountry(String companyMarketId, String serviceId, int countryCode, String tnCategory, String countryName, String countryAbbr2, String flagURL) {
        super(companyMarketId, serviceId, countryCode, tnCategory, countryName, countryAbbr2, flagURL);
    }

    public static final Parcelable.Creator<AutoValue_ResultVNCountry> CREATOR = new Parcelable.Creator<AutoValue_ResultVNCountry>() {
        @Override
        public AutoValue_ResultVNCountry createFromParcel(Parcel in) {
            // countryCode is read with readInt in third place, between serviceId and tnCategory.
            // Moving it or reading it as a string would shift every later field.
            return new AutoValue_ResultVNCountry(in.readString(), in.readString(),
                    in.readInt(), in.readString(), in.readString(), in.readString(), in.readString());
        }

        @Override
        public AutoValue_ResultVNCountry[] newArray(int size) {
            return new AutoValue_ResultVNCountry[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(companyMarketId());
        dest.writeString(serviceId());
        dest.writeInt(countryCode());
        dest.writeString(tnCategory());
        dest.writeString(countryName());
        dest.writeString(countryAbbr2());
        dest.writeString(flagURL());
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
