/*
 * Immutable AutoValue country entry with four optional strings: description, ISO code, name and
 * code. Gson reads and writes them under the keys CountryDesc, CountryIsoCode, CountryName and
 * CountryCode. The entry is Parcelable, and instances come from builder() or from the generated
 * Gson adapter.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

@AutoValue
public abstract class CountryItem implements Parcelable{

    /**
     * this will return instance of {@link com.google.gson.TypeAdapter} for this type
     */
    public static TypeAdapter<CountryItem> typeAdapter(Gson gson) {
        return new AutoValue_CountryItem.GsonTypeAdapter(gson);
    }

    public static Builder builder() {
        return new AutoValue_CountryItem.Builder();
    }

    @SerializedName("CountryDesc")
    public @Nullable abstract String countryDesc();

    /**
     * CountryIsoCode and CountryCode are separate properties read from different JSON keys, so one
     * does not fill in the other.
     */
    @SerializedName("CountryIsoCode")
    public @Nullable abstract String countryIsoCode();

    @SerializedName("CountryName")
    public @Nullable abstract String countryName();

    @SerializedName("CountryCode")
    public @Nullable abstract String countryCode();


    /**
     * Setter names and JSON names mirror the getters; build() returns the immutable instance.
     */
    @AutoValue.Builder
    public abstract static class Builder {

        @SerializedName("CountryDesc")
        public abstract Builder countryDesc(String countryDesc);

        @SerializedName("CountryIsoCode")
        public abstract Builder countryIsoCode(String countryIsoCode);

        @SerializedName("CountryName")
        public abstract Builder countryName(String countryName);

        @SerializedName("CountryCode")
        public abstract Builder countryCode(String countryCode);

        public abstract CountryItem build();

    }
}
