/*
 * Parcelable holder for a single refBtn string. writeToParcel writes it, and CREATOR reads it back
 * as the only constructor argument.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

import android.os.Parcel;
import android.os.Parcelable;

final class AutoValue_GetReferralSMSText extends $AutoValue_GetReferralSMSText {

    AutoValue_GetReferralSMSText(
            String refBtn) {
        super(refBtn);
    }

    public static final Parcelable.Creator<AutoValue_GetReferralSMSText> CREATOR
            = new Parcelable.Creator<AutoValue_GetReferralSMSText>() {
        @Override
        public AutoValue_GetReferralSMSText createFromParcel(Parcel in) {
            // readString mirrors writeString, including a null value, so no separate presence flag
            // is written.
            return new AutoValue_GetReferralSMSText(
                in.readString()
            );
        }

        @Override
        public AutoValue_GetReferralSMSText[] newArray(int size) {
            return new AutoValue_GetReferralSMSText[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(refBtn());
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
