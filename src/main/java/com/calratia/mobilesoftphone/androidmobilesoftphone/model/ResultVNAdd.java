/*
 * Describes the outcome of adding a number: service ids, the number in plain and E164 form, a
 * nickname, country codes, result and error codes, a message and two boolean flags. It is built
 * with AutoValue, decoded by Gson via typeAdapter() and parcelable. Only smsEnabled and
 * isRemovable are required; every String property may be null.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

@AutoValue
public abstract class ResultVNAdd implements Parcelable {

    @SerializedName("ServiceId") @Nullable public abstract String serviceId();
    @SerializedName("SIPServiceId") @Nullable public abstract String sIPServiceId();
    @SerializedName("VNumberE164") @Nullable public abstract String vNumberE164();
    @SerializedName("VNumber") @Nullable public abstract String vNumber();
    /**
     * This is a primitive boolean, so it can never be null, and the builder must set it before
     * build().
     */
    @SerializedName("SmsEnabled") public abstract boolean smsEnabled();
    @SerializedName("Nickname") @Nullable public abstract String nickname();
    @SerializedName("CountryCode") @Nullable public abstract String countryCode();
    @SerializedName("IsRemovable") public abstract boolean isRemovable();
    @SerializedName("ResultCode") @Nullable public abstract String resultCode();
    /**
     * The error code arrives here as text, not as a number.
     */
    @SerializedName("ErrorCode") @Nullable public abstract String errorCode();
    @SerializedName("VNCountryCode") @Nullable public abstract String vNCountryCode();
    @SerializedName("Message") @Nullable public abstract String message();

    /**
     * Every nullable String left unset stays null; only the two boolean setters must be called.
     */
    public static Builder builder() {
        return new AutoValue_ResultVNAdd.Builder();
    }

    public static TypeAdapter<ResultVNAdd> typeAdapter(Gson gson) {
        return new AutoValue_ResultVNAdd.GsonTypeAdapter(gson);
    }

    @AutoValue.Builder
    public static abstract class Builder {
        /**
         * These setters accept null arguments because the matching accessors are nullable.
         */
        @SerializedName("ServiceId") @Nullable public abstract Builder serviceId(String ServiceId);
        @SerializedName("SIPServiceId") @Nullable public abstract Builder sIPServiceId(String sIPServiceId);
        @SerializedName("VNumberE164") @Nullable public abstract Builder vNumberE164(String vNumberE164);
        @SerializedName("VNumber") @Nullable public abstract Builder vNumber(String vNumber);
        @SerializedName("SMSEnabled") @Nullable public abstract Builder smsEnabled(boolean smsEnabled);
        @SerializedName("Nickname") @Nullable public abstract Builder nickname(String nickname);
        @SerializedName("CountryCode") @Nullable public abstract Builder countryCode(String countryCode);
        @SerializedName("IsRemovable") public abstract Builder isRemovable(boolean isRemovable);
        @SerializedName("ResultCode") @Nullable public abstract Builder resultCode(String resultCode);
        @SerializedName("ErrorCode") @Nullable public abstract Builder errorCode(String errorCode);
        @SerializedName("VNCountryCode") @Nullable public abstract Builder vNCountryCode(String vNCountryCode);
        @SerializedName("Message") @Nullable public abstract Builder message(String message);

        public abstract ResultVNAdd build();
    }

}
