/*
 * Immutable AutoValue country record holding a flag URL, a country code and a country name. Gson
 * maps these to the JSON keys FlagURL, CountryCode and CountryName, and the record is Parcelable
 * for passing between Android components. Callers obtain instances from builder() or from the Gson
 * adapter returned by typeAdapter.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

@AutoValue
public abstract class Country implements Parcelable{

    /**
     * this will return instance of {@link com.google.gson.TypeAdapter} for this type
     */
    public static TypeAdapter<Country> typeAdapter(Gson gson) {
        return new AutoValue_Country.GsonTypeAdapter(gson);
    }

    public static Builder builder() {
        return new AutoValue_Country.Builder();
    }

    @SerializedName("FlagURL")
    public @Nullable abstract String flagUrl();

    @SerializedName("CountryCode")
    public @Nullable abstract String countryCode();

    @SerializedName("CountryName")
    public @Nullable abstract String countryName();

    /**
     * Each setter carries the same JSON name as its matching getter, keeping the builder and the
     * accessors aligned.
     */
    @AutoValue.Builder
    public abstract static class Builder {

        @SerializedName("FlagURL")
        public abstract Builder flagUrl(String flagUrl);

        @SerializedName("CountryCode")
        public abstract Builder countryCode(String countryCode);

        @SerializedName("CountryName")
        public abstract Builder countryName(String countryName);

        public abstract Country build();
    }
}
