/*
 * Immutable value for one access number entry: a description, a preferred flag and the number
 * itself. It is converted to and from JSON by the adapter that typeAdapter returns and passed
 * between components as a Parcelable.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

@AutoValue
public abstract class PrepaidServiceAccessNumber implements Parcelable {

    @Nullable
    @SerializedName("Desc")
    public abstract String desc();

    /**
     * Unlike the other two properties this is a primitive, so the builder must have isPreferred
     * set before build succeeds.
     */
    @SerializedName("IsPreferred")
    public abstract boolean isPreferred();

    @Nullable
    @SerializedName("phone_number")
    public abstract String phoneNumber();

    public static TypeAdapter<PrepaidServiceAccessNumber> typeAdapter(Gson gson) {
        return new $AutoValue_PrepaidServiceAccessNumber.GsonTypeAdapter(gson);
    }
    public static Builder builder() {
        return new $$AutoValue_PrepaidServiceAccessNumber.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {

        @SerializedName("desc")
        public abstract Builder desc(String arg);

        @SerializedName("IsPreferred")
        public abstract Builder isPreferred(boolean arg);

        @SerializedName("phone_number")
        public abstract Builder phoneNumber(String arg);

        public abstract PrepaidServiceAccessNumber build();

    }

}
