/*
 * Describes one referral-sharing entry with type, title, message and image text, as an immutable
 * AutoValue record that Gson reads through typeAdapter() and Android can parcel. All four
 * properties are non-null, so build() fails unless each setter was called with a value.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

import android.os.Parcelable;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

@AutoValue
public abstract class ResultGetReferralLinkPropierties implements Parcelable {

    @SerializedName("Type") public abstract String type();
    @SerializedName("Title") public abstract String title();
    @SerializedName("Message") public abstract String message();
    @SerializedName("Image") public abstract String image();

    public static Builder builder() {
        return new AutoValue_ResultGetReferralLinkPropierties.Builder();
    }

    @AutoValue.Builder
    public static abstract class Builder {
        /**
         * The builder parameter names differ from the accessors, but each setter fills the
         * property named by its method, such as type().
         */
        @SerializedName("Type") public abstract Builder type(String referType);
        @SerializedName("Title") public abstract Builder title(String referTitle);
        @SerializedName("Message") public abstract Builder message(String referMessage);
        @SerializedName("Image") public abstract Builder image(String referImage);
        public abstract ResultGetReferralLinkPropierties build();
    }

    public static TypeAdapter<ResultGetReferralLinkPropierties> typeAdapter(Gson gson) {
        return new AutoValue_ResultGetReferralLinkPropierties.GsonTypeAdapter(gson);
    }
}
