/*
 * Immutable account settings record built by AutoValue, read from JSON by the Gson adapter that
 * typeAdapter() returns, and passable between Android components as a Parcelable. The tenant ID
 * and SMS flag are required, while the website name and URL may be null.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

@AutoValue
public abstract class ResultAccountSettings implements Parcelable {

    @SerializedName("TenantId") public abstract String tenantID();
    @SerializedName("SMSEnabled") public abstract Boolean smsEnabled();
    @SerializedName("WebsiteName") @Nullable public abstract String websiteName();
    @SerializedName("WebsiteURL") @Nullable public abstract String websiteURL();

    /**
     * build() throws if tenantID or smsEnabled was never set, since only the two website fields
     * are nullable.
     */
    public static Builder builder() {
        return new AutoValue_ResultAccountSettings.Builder();
    }

    /**
     * Register this adapter with Gson so that SerializedName keys such as TenantId map onto the
     * accessors.
     */
    public static TypeAdapter<ResultAccountSettings> typeAdapter(Gson gson) {
        return new AutoValue_ResultAccountSettings.GsonTypeAdapter(gson);
    }

    @AutoValue.Builder
    public static abstract class Builder {
        @SerializedName("TenantId") public abstract Builder tenantID(String tenantID);
        @SerializedName("SMSEnabled") public abstract Builder smsEnabled(Boolean smsEnabled);
        @SerializedName("WebsiteName") public abstract Builder websiteName(String websiteName);
        @SerializedName("WebsiteURL") public abstract Builder websiteURL(String websiteURL);
        public abstract ResultAccountSettings build();
    }

}
