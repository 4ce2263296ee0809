/*
 * Immutable country entry with a name, a numeric country code, a two-letter abbreviation, a flag
 * URL, a service id, a market id and a category. It is built by AutoValue, decoded by Gson via
 * typeAdapter() and parcelable. All seven properties are required at build().
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

import android.os.Parcelable;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

@AutoValue
public abstract class ResultVNCountry implements Parcelable {
    @SerializedName("Country") public abstract String countryName();
    /**
     * This is a primitive int, so it cannot be null, and the JSON value under CountryCode must be
     * a number.
     */
    @SerializedName("CountryCode") public abstract int countryCode();
    @SerializedName("CountryAbbr2") public abstract String countryAbbr2();
    @SerializedName("FlagURL") public abstract String flagURL();
    /**
     * ServiceId, CompanyMarketId and TnCategory are plain strings, and nothing here checks their
     * format.
     */
    @SerializedName("ServiceId") public abstract String serviceId();
    @SerializedName("CompanyMarketId") public abstract String companyMarketId();
    @SerializedName("TnCategory") public abstract String tnCategory();

    /**
     * build() fails unless all seven setters, including countryCode, have been called.
     */
    public static Builder builder() {
        return new AutoValue_ResultVNCountry.Builder();
    }

    public static TypeAdapter<ResultVNCountry> typeAdapter(Gson gson) {
        return new AutoValue_ResultVNCountry.GsonTypeAdapter(gson);
    }

    @AutoValue.Builder
    public static abstract class Builder {
        @SerializedName("Country") public abstract Builder countryName(String countryName);
        @SerializedName("countryCode") public abstract Builder countryCode(int countryCode);
        @SerializedName("CountryAbbr2") public abstract Builder countryAbbr2(String countryAbbr2);
        @SerializedName("FlagURL") public abstract Builder flagURL(String flagURL);
        @SerializedName("ServiceId") public abstract Builder serviceId(String serviceId);
        @SerializedName("CompanyMarketId") public abstract Builder companyMarketId(String companyMarketId);
        @SerializedName("TnCategory") public abstract Builder tnCategory(String tnCategory);

        public abstract ResultVNCountry build();
    }
}
