/*
 * Immutable value of three optional strings (country code, flag URL and country name), with
 * field-by-field equality, hashing and a readable toString. Any field may be null: equals treats
 * two nulls as equal, and hashCode maps null to 0. The nested builder starts empty or copies an
 * existing Country, and its setters can be chained. build hands the current values to
 * AutoValue_Country without checks, so an empty builder yields an instance whose fields are all
 * null.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

abstract class $$AutoValue_Country extends Country {
    private final String countryCode;
    private final String flagUrl;
    private final String countryName;

    $$AutoValue_Country(@Nullable final String countryCode, @Nullable final String flagUrl, @Nullable final String countryName) {
        this.countryCode = countryCode;
        this.flagUrl = flagUrl;
        this.countryName = countryName;
    }

    @Override
    @SerializedName("CountryCode")
    @Nullable
    public String countryCode() {
        return this.countryCode;
    }

    @Override
    @SerializedName("FlagURL")
    @Nullable
    public String flagUrl() {
        return this.flagUrl;
    }

    @Override
    @SerializedName("CountryName")
    @Nullable
    public String countryName() {
        return this.countryName;
    }

    @Override
    public String toString() {
        // The text lists the fields as code, URL, name, which matches the constructor order.
        return new StringBuilder().append("Country{countryCode=").append(this.countryCode)
                .append(", flagUrl=").append(this.flagUrl)
                .append(", countryName=").append(this.countryName)
                .append("}").toString();
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof Country) {
            final Country that = (Country) o;
            // Compares against the other object's accessors, so any Country implementation holding
            // the same three values counts as equal, not only this class.
            return (this.countryCode == null ? that.countryCode() == null : this.countryCode.equals(that.countryCode()))
                    && (this.flagUrl == null ? that.flagUrl() == null : this.flagUrl.equals(that.flagUrl()))
                    && (this.countryName == null ? that.countryName() == null : this.countryName.equals(that.countryName()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Each step multiplies by 1000003 and then XORs in a field hash, wrapping on int overflow.
        // Field order matters, so swapping the countryCode and countryName values gives a
        // different hash.
        int h = 1;
        h *= 1000003;
        h ^= (this.countryCode == null) ? 0 : this.countryCode.hashCode();
        h *= 1000003;
        h ^= (this.flagUrl == null) ? 0 : this.flagUrl.hashCode();
        h *= 1000003;
        h ^= (this.countryName == null) ? 0 : this.countryName.hashCode();
        return h;
    }

    static final class Builder extends Country.Builder {
        private String countryCode;
        private String countryName;
        private String flagUrl;

        Builder() {
        }

        Builder(final Country source) {
            this.countryCode = source.countryCode();
            this.flagUrl = source.flagUrl();
            this.countryName = source.countryName();
        }

        @Override
        public Country.Builder countryCode(@Nullable final String countryCode) {
            this.countryCode = countryCode;
            return this;
        }

        @Override
        public Country.Builder flagUrl(@Nullable final String flagUrl) {
            this.flagUrl = flagUrl;
            return this;
        }

        @Override
        public Country.Builder countryName(@Nullable final String countryName) {
            this.countryName = countryName;
            return this;
        }

        @Override
        public Country build() {
            return new AutoValue_Country(this.countryCode, this.flagUrl, this.countryName);
        }
    }
}
