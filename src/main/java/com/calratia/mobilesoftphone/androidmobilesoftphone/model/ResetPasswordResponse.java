/*
 * Immutable value for a reset-password reply: an email, a customer ID, a code and a message, each
 * optional. It is read from JSON by the adapter that typeAdapter returns. Instances come from
 * either the Builder or the adapter, and they are Parcelable.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

@AutoValue
public abstract class ResetPasswordResponse implements Parcelable {

    public String Code;
    public Integer CustID;
    public String Email;
    public String Message;

    @Nullable
    @SerializedName("Email")
    public abstract String email();

    /**
     * Boxed Integer, so a missing customer ID stays null instead of becoming 0.
     */
    @Nullable
    @SerializedName("CustID")
    public abstract Integer custID();

    @Nullable
    @SerializedName("Code")
    public abstract String code();

    @Nullable
    @SerializedName("Message")
    public abstract String message();

    public static TypeAdapter<ResetPasswordResponse> typeAdapter(Gson gson) {
        return new $AutoValue_ResetPasswordResponse.GsonTypeAdapter(gson);
    }
    public static Builder builder() {
        return new $$AutoValue_ResetPasswordResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {

        @SerializedName("Email")
        public abstract Builder email(String arg);

        @SerializedName("CustID")
        public abstract Builder custID(Integer arg);

        @SerializedName("Code")
        public abstract Builder code(String arg);

        @SerializedName("Message")
        public abstract Builder message(String arg);

        public abstract ResetPasswordResponse build();

    }
}
