/*
 * Immutable value for one contact in a phone-number upload: a first name, a last name and a list
 * of typed detail entries. It is built through the AutoValue Builder and written as JSON by the
 * adapter that typeAdapter returns. It is also Parcelable, so it can be passed between components.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

import android.os.Parcelable;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@AutoValue
public abstract class RequestCPNContact implements Parcelable {

    @SerializedName("FirstName")
    public abstract String firstName();

    @SerializedName("LastName")
    public abstract String lastName();

    @SerializedName("ContactDetail")
    public abstract List<RequestCPNContactDetail> contactDetail();

    public static TypeAdapter<RequestCPNContact> typeAdapter(Gson gson) {
        return new $AutoValue_RequestCPNContact.GsonTypeAdapter(gson);
    }
    public static Builder builder() {
        return new $$AutoValue_RequestCPNContact.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {

        @SerializedName("FirstName")
        public abstract Builder firstName(String arg);

        @SerializedName("LastName")
        public abstract Builder lastName(String arg);

        @SerializedName("ContactDetail")
        public abstract Builder contactDetail(List<RequestCPNContactDetail> arg);

        public abstract RequestCPNContact build();

    }

}
