/*
 * Immutable bundle of six optional strings (email, password, app UUID, device UUID, company ID and
 * a log configuration), with null-aware equality and hashing and a toString that prints every
 * field, password included. The nested builder starts empty or from an existing PostpayCredentials
 * and takes each value through chainable setters. build passes the values to
 * AutoValue_PostpayCredentials in constructor order with no required-property check, so any subset
 * of fields, including none, may be set. Equality and hashing cover all six fields, so two
 * instances that differ only in logConfig are not equal.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

abstract class $$AutoValue_PostpayCredentials extends PostpayCredentials {
    private final String email;
    private final String password;
    private final String appUUID;
    private final String deviceUUID;
    private final String companyId;
    private final String logConfig;

    /**
     * All six parameters are Strings, so the order used by build must match this signature
     * exactly. A swap still compiles and silently mislabels the values.
     */
    $$AutoValue_PostpayCredentials(@Nullable final String email, @Nullable final String password,
                                   @Nullable final String appUUID, @Nullable final String deviceUUID,
                                   @Nullable final String companyId, @Nullable final String logConfig) {
        this.email = email;
        this.password = password;
        this.appUUID = appUUID;
        this.deviceUUID = deviceUUID;
        this.companyId = companyId;
        this.logConfig = logConfig;
    }

    @Override
    @SerializedName("Email")
    @Nullable
    public String email() {
        return this.email;
    }

    @Override
    @SerializedName("Password")
    @Nullable
    public String password() {
        return this.password;
    }

    @Override
    @SerializedName("AppUUID")
    @Nullable
    public String appUUID() {
        return this.appUUID;
    }

    @Override
    @SerializedName("DeviceUUID")
    @Nullable
    public String deviceUUID() {
        return this.deviceUUID;
    }

    @Override
    @SerializedName("CompanyID")
    @Nullable
    public String companyId() {
        return this.companyId;
    }

    /**
     * The JSON key "logConfig" starts in lowercase, while the other keys here are capitalised.
     */
    @Override
    @SerializedName("logConfig")
    @Nullable
    public String logConfig() {
        return this.logConfig;
    }

    @Override
    public String toString() {
        return new StringBuilder().append("PostpayCredentials{email=").append(this.email)
                .append(", password=").append(this.password)
                .append(", appUUID=").append(this.appUUID)
                .append(", deviceUUID=").append(this.deviceUUID)
                .append(", companyId=").append(this.companyId)
                .append(", logConfig=").append(this.logConfig)
                .append("}").toString();
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof PostpayCredentials) {
            final PostpayCredentials that = (PostpayCredentials) o;
            // Each comparison reads the other side through its accessor, so any PostpayCredentials
            // implementation with matching values is equal. A null on exactly one side fails the
            // whole check.
            return (this.email == null ? that.email() == null : this.email.equals(that.email()))
                    && (this.password == null ? that.password() == null : this.password.equals(that.password()))
                    && (this.appUUID == null ? that.appUUID() == null : this.appUUID.equals(that.appUUID()))
                    && (this.deviceUUID == null ? that.deviceUUID() == null : this.deviceUUID.equals(that.deviceUUID()))
                    && (this.companyId == null ? that.companyId() == null : this.companyId.equals(that.companyId()))
                    && (this.logConfig == null ? that.logConfig() == null : this.logConfig.equals(that.logConfig()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Six rounds, in field order, of multiplying by 1000003 and then XOR-ing, with nulls
        // adding 0 and int overflow wrapping silently. Objects that are equal by the method above
        // get equal hashes, because both methods cover the same fields with the same null rule.
        int h = 1;
        h *= 1000003;
        h ^= (this.email == null) ? 0 : this.email.hashCode();
        h *= 1000003;
        h ^= (this.password == null) ? 0 : this.password.hashCode();
        h *= 1000003;
        h ^= (this.appUUID == null) ? 0 : this.appUUID.hashCode();
        h *= 1000003;
        h ^= (this.deviceUUID == null) ? 0 : this.deviceUUID.hashCode();
        h *= 1000003;
        h ^= (this.companyId == null) ? 0 : this.companyId.hashCode();
        h *= 1000003;
        h ^= (this.logConfig == null) ? 0 : this.logConfig.hashCode();
        return h;
    }

    /**
     * The builder's fields are declared alphabetically rather than in constructor order, so build
     * lists them explicitly.
     */
    static final class Builder extends PostpayCredentials.Builder {
        private String appUUID;
        private String companyId;
        private String deviceUUID;
        private String email;
        private String logConfig;
        private String password;

        Builder() {
        }

        /**
         * Copies all six values, so a caller can change one field and rebuild without touching the
         * rest.
         */
        Builder(final PostpayCredentials source) {
            this.email = source.email();
            this.password = source.password();
            this.appUUID = source.appUUID();
            this.deviceUUID = source.deviceUUID();
            this.companyId = source.companyId();
            this.logConfig = source.logConfig();
        }

        @Override
        public PostpayCredentials.Builder email(@Nullable final String email) {
            this.email = email;
            return this;
        }

        @Override
        public PostpayCredentials.Builder password(@Nullable final String password) {
            this.password = password;
            return this;
        }

        @Override
        public PostpayCredentials.Builder appUUID(@Nullable final String appUUID) {
            this.appUUID = appUUID;
            return this;
        }

        @Override
        public PostpayCredentials.Builder deviceUUID(@Nullable final String deviceUUID) {
            this.deviceUUID = deviceUUID;
            return this;
        }

        @Override
        public PostpayCredentials.Builder companyId(@Nullable final String companyId) {
            this.companyId = companyId;
            return this;
        }

        @Override
        public PostpayCredentials.Builder logConfig(@Nullable final String logConfig) {
            this.logConfig = logConfig;
            return this;
        }

        @Override
        public PostpayCredentials build() {
            return new AutoValue_PostpayCredentials(this.email, this.password, this.appUUID, this.deviceUUID, this.companyId,
                    this.logConfig);
        }
    }
}
