/*
 * Makes this four-string value type Parcelable. writeToParcel writes type, title, image and
 * message in that order, and CREATOR reads them back in the same order into a new instance. The
 * two sides must stay in step.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

import android.os.Parcel;
import android.os.Parcelable;

final class AutoValue_ResultGetReferralLinkPropierties extends $AutoValue_ResultGetReferralLinkPropierties {

    AutoValue_ResultGetReferralLinkPropierties(String type, String title, String image, String message) {
        super(type, title, image, message);
    }

    public static final Parcelable.Creator<AutoValue_ResultGetReferralLinkPropierties> CREATOR = new Parcelable.Creator<AutoValue_ResultGetReferralLinkPropierties>() {
        @Override
        public AutoValue_ResultGetReferralLinkPropierties createFromParcel(Parcel in) {
            // The strings are read by position only. This argument order must match the write
            // order in writeToParcel, or values would land in the wrong fields without any error.
            return new AutoValue_ResultGetReferralLinkPropierties(in.readString(), in.readString(), in.readString(), in.readString());
        }

        @Override
        public AutoValue_ResultGetReferralLinkPropierties[] newArray(int size) {
            return new AutoValue_ResultGetReferralLinkPropierties[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type());
        dest.writeString(title());
        dest.writeString(image());
        dest.writeString(message());
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
