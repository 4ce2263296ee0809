/*
 * Names a state within a country, along with the country name and numeric code. It is an immutable
 * AutoValue record, read by Gson via typeAdapter() and parcelable.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

import android.os.Parcelable;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

@AutoValue
public abstract class ResultVNState implements Parcelable {
    @SerializedName("Country") public abstract String countryName();
    /**
     * This is a primitive int, so it cannot be null.
     */
    @SerializedName("CountryCode") public abstract int countryCode();
    @SerializedName("State") public abstract String state();

    public static Builder builder() {
        return new AutoValue_ResultVNState.Builder();
    }

    public static TypeAdapter<ResultVNState> typeAdapter(Gson gson) {
        return new AutoValue_ResultVNState.GsonTypeAdapter(gson);
    }

    /**
     * Returns only the state name, so list widgets or string concatenation show "Texas", for
     * example, rather than every field.
     */
    @Override
    public String toString() {
        return state();
    }

    @AutoValue.Builder
    public static abstract class Builder {
        @SerializedName("Country") public abstract Builder countryName(String countryName);
        @SerializedName("CountryCode") public abstract Builder countryCode(int countryCode);
        @SerializedName("State") public abstract Builder state(String state);

        public abstract ResultVNState build();
    }
}
