/*
 * Immutable referral request holding RefFName, RefLName, RefBTN and RefUK values. It is built by
 * AutoValue, serialized by Gson through typeAdapter() and parcelable.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

import android.os.Parcelable;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

@AutoValue
public abstract class SendReferral implements Parcelable {

    @SerializedName("RefFName") public abstract String refFName();
    @SerializedName("RefLName") public abstract String refLName();
    @SerializedName("RefBTN") public abstract String refBtn();
    @SerializedName("RefUK") public abstract String refUk();

    public static Builder builder() {
        // Presets the last name to an empty string so callers may skip it. build() still needs the
        // other three values, since no property is nullable.
        return new AutoValue_SendReferral.Builder().refLName("");
    }

    @AutoValue.Builder
    public static abstract class Builder {
        @SerializedName("RefFName") public abstract Builder refFName(String referFName);
        @SerializedName("RefLName") public abstract Builder refLName(String referLName);
        @SerializedName("RefBTN") public abstract Builder refBtn(String referBtn);
        @SerializedName("RefUK") public abstract Builder refUk(String refUk);
        public abstract SendReferral build();
    }

    public static TypeAdapter<SendReferral> typeAdapter(Gson gson) {
        return new AutoValue_SendReferral.GsonTypeAdapter(gson);
    }
}
