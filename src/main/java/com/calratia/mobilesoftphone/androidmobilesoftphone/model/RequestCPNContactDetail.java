/*
 * Immutable pair of a contact field type and its value. It sits in RequestCPNContact's detail list
 * and is serialized under ContactFieldType and ContactFieldValue.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

import android.os.Parcelable;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

@AutoValue
public abstract class RequestCPNContactDetail implements Parcelable {

    @SerializedName("ContactFieldType")
    public abstract String contactFieldType();

    @SerializedName("ContactFieldValue")
    public abstract String contactFieldValue();

    public static TypeAdapter<RequestCPNContactDetail> typeAdapter(Gson gson) {
        return new $AutoValue_RequestCPNContactDetail.GsonTypeAdapter(gson);
    }
    public static Builder builder() {
        return new $$AutoValue_RequestCPNContactDetail.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {

        @SerializedName("ContactFieldType")
        public abstract Builder contactFieldType(String arg);

        @SerializedName("ContactFieldValue")
        public abstract Builder contactFieldValue(String arg);

        public abstract RequestCPNContactDetail build();

    }

}
