/*
 * Immutable record of one SMS with sender and recipient numbers, text, date string and numeric id.
 * It is built with AutoValue, decoded by Gson through typeAdapter() and parcelable.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

import android.os.Parcelable;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

@AutoValue
public abstract class ResultReadSms implements Parcelable {

    @SerializedName("FromNumber") public abstract String fromNumber();
    @SerializedName("Message") public abstract String message();
    /**
     * The date stays the raw string from the JSON, and no parsing happens here.
     */
    @SerializedName("MessageDate") public abstract String messageDate();
    /**
     * The id is a boxed Integer but is not nullable, so a missing SmsId makes build() fail.
     */
    @SerializedName("SmsId") public abstract Integer smsId();
    @SerializedName("ToNumber") public abstract String toNumber();

    /**
     * Every property is required, so all five must be set before build().
     */
    public static Builder builder() {
        return new AutoValue_ResultReadSms.Builder();
    }

    public static TypeAdapter<ResultReadSms> typeAdapter(Gson gson) {
        return new AutoValue_ResultReadSms.GsonTypeAdapter(gson);
    }

    @AutoValue.Builder
    public static abstract class Builder {
        @SerializedName("FromNumber") public abstract Builder fromNumber(String fromNumber);
        @SerializedName("Message") public abstract Builder message(String message);
        @SerializedName("MessageDate") public abstract Builder messageDate(String messageDate);
        @SerializedName("SmsId") public abstract Builder smsId(Integer smsId);
        @SerializedName("ToNumber") public abstract Builder toNumber(String toNumber);

        public abstract ResultReadSms build();
    }
}
