/*
 * Immutable value of four optional strings (country code, ISO code, name and description), with
 * null-aware equality, a four-step hash and a chainable builder. The builder can start empty or
 * from an existing CountryItem. Its fields are declared alphabetically, but build passes them to
 * AutoValue_CountryItem in constructor order (code, ISO code, name, description), and any added
 * field must keep these in step. No property is required, so build always succeeds and unset
 * fields stay null.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

abstract class $$AutoValue_CountryItem extends CountryItem {
    private final String countryCode;
    private final String countryIsoCode;
    private final String countryName;
    private final String countryDesc;

    /**
     * This parameter order sets the order that build must follow. Swapping two String arguments
     * would still compile and would silently mix up the fields.
     */
    $$AutoValue_CountryItem(@Nullable final String countryCode, @Nullable final String countryIsoCode,
                            @Nullable final String countryName, @Nullable final String countryDesc) {
        this.countryCode = countryCode;
        this.countryIsoCode = countryIsoCode;
        this.countryName = countryName;
        this.countryDesc = countryDesc;
    }

    @Override
    @SerializedName("CountryCode")
    @Nullable
    public String countryCode() {
        return this.countryCode;
    }

    @Override
    @SerializedName("CountryIsoCode")
    @Nullable
    public String countryIsoCode() {
        return this.countryIsoCode;
    }

    @Override
    @SerializedName("CountryName")
    @Nullable
    public String countryName() {
        return this.countryName;
    }

    @Override
    @SerializedName("CountryDesc")
    @Nullable
    public String countryDesc() {
        return this.countryDesc;
    }

    @Override
    public String toString() {
        return new StringBuilder().append("CountryItem{countryCode=").append(this.countryCode)
                .append(", countryIsoCode=").append(this.countryIsoCode)
                .append(", countryName=").append(this.countryName)
                .append(", countryDesc=").append(this.countryDesc)
                .append("}").toString();
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof CountryItem) {
            final CountryItem that = (CountryItem) o;
            // A field passes when both sides are null or equal by String.equals. A null on only
            // one side makes the whole comparison false.
            return (this.countryCode == null ? that.countryCode() == null : this.countryCode.equals(that.countryCode()))
                    && (this.countryIsoCode == null ? that.countryIsoCode() == null
                    : this.countryIsoCode.equals(that.countryIsoCode()))
                    && (this.countryName == null ? that.countryName() == null : this.countryName.equals(that.countryName()))
                    && (this.countryDesc == null ? that.countryDesc() == null : this.countryDesc.equals(that.countryDesc()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Four rounds of multiplying by 1000003 and then XOR-ing. A null field contributes 0, so
        // an instance with every field null hashes to 1000003 to the fourth power, wrapped into
        // the int range.
        int h = 1;
        h *= 1000003;
        h ^= (this.countryCode == null) ? 0 : this.countryCode.hashCode();
        h *= 1000003;
        h ^= (this.countryIsoCode == null) ? 0 : this.countryIsoCode.hashCode();
        h *= 1000003;
        h ^= (this.countryName == null) ? 0 : this.countryName.hashCode();
        h *= 1000003;
        h ^= (this.countryDesc == null) ? 0 : this.countryDesc.hashCode();
        return h;
    }

    /**
     * The builder's fields are sorted by name rather than in constructor order, so build must map
     * each one explicitly.
     */
    static final class Builder extends CountryItem.Builder {
        private String countryCode;
        private String countryDesc;
        private String countryIsoCode;
        private String countryName;

        Builder() {
        }

        /**
         * Copies through the accessors, so the source may be any CountryItem implementation.
         */
        Builder(final CountryItem source) {
            this.countryCode = source.countryCode();
            this.countryIsoCode = source.countryIsoCode();
            this.countryName = source.countryName();
            this.countryDesc = source.countryDesc();
        }

        @Override
        public CountryItem.Builder countryCode(@Nullable final String countryCode) {
            this.countryCode = countryCode;
            return this;
        }

        @Override
        public CountryItem.Builder countryIsoCode(@Nullable final String countryIsoCode) {
            this.countryIsoCode = countryIsoCode;
            return this;
        }

        @Override
        public CountryItem.Builder countryName(@Nullable final String countryName) {
            this.countryName = countryName;
            return this;
        }

        @Override
        public CountryItem.Builder countryDesc(@Nullable final String countryDesc) {
            this.countryDesc = countryDesc;
            return this;
        }

        @Override
        public CountryItem build() {
            return new AutoValue_CountryItem(this.countryCode, this.countryIsoCode, this.countryName,
                    this.countryDesc);
        }
    }
}
