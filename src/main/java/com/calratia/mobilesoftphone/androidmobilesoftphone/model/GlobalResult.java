/*
 * Immutable AutoValue result pairing an int code with an optional message, mapped to the JSON keys
 * Code and Message. It is Parcelable, and instances are built through builder() or produced by the
 * generated Gson adapter.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

@AutoValue
public abstract class GlobalResult implements Parcelable{

    /**
     * this will return instance of {@link com.google.gson.TypeAdapter} for this type
     */
    public static TypeAdapter<GlobalResult> typeAdapter(Gson gson) {
        return new AutoValue_GlobalResult.GsonTypeAdapter(gson);
    }

    public static Builder builder() {
        return new AutoValue_GlobalResult.Builder();
    }

    @SerializedName("Code")
    public abstract int code();

    @SerializedName("Message")
    public @Nullable abstract String message();

    @AutoValue.Builder
    public abstract static class Builder {

        @SerializedName("Code")
        public abstract Builder code(int code);

        @SerializedName("Message")
        public abstract Builder message(String message);

        public abstract GlobalResult build();
    }

}
