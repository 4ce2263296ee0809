/*
 * Immutable record with an ID, an availability flag and an optional name, type and style name. It
 * is decoded from JSON by the Gson adapter that typeAdapter() returns and can be passed as a
 * Parcelable.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

@AutoValue
public abstract class ResultMarketingCS implements Parcelable {

    @SerializedName("ID") public abstract String id();
    /**
     * This JSON key starts in lowercase, unlike its neighbours, and Gson matches it only with that
     * exact case.
     */
    @SerializedName("isAvailable") public abstract Boolean isAvailable();
    @SerializedName("Name") @Nullable public abstract String name();
    @SerializedName("Type") @Nullable public abstract String type();
    @SerializedName("StyleName") @Nullable public abstract String styleName();

    /**
     * build() requires id and isAvailable; the other three may be left unset and then stay null.
     */
    public static Builder builder() {
        return new AutoValue_ResultMarketingCS.Builder();
    }

    public static TypeAdapter<ResultMarketingCS> typeAdapter(Gson gson) {
        return new AutoValue_ResultMarketingCS.GsonTypeAdapter(gson);
    }

    @AutoValue.Builder
    public static abstract class Builder {
        @SerializedName("ID") public abstract Builder id(String id);
        @SerializedName("isAvailable") public abstract Builder isAvailable(Boolean isAvailable);
        @SerializedName("Name") public abstract Builder name(String name);
        @SerializedName("Type") public abstract Builder type(String type);
        @SerializedName("StyleName") public abstract Builder styleName(String styleName);

        public abstract ResultMarketingCS build();
    }

}
