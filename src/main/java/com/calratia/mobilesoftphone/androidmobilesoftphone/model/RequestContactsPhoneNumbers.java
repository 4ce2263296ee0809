/*
 * Immutable top-level payload that wraps the list of RequestCPNContact entries under the
 * ContactsPhoneNumbers JSON key. Each contact nests its own detail list, so the payload has three
 * levels.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

import android.os.Parcelable;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@AutoValue
public abstract class RequestContactsPhoneNumbers implements Parcelable {

    /**
     * Required and non-null; an empty list is still accepted, because only null is rejected.
     */
    @SerializedName("ContactsPhoneNumbers")
    public abstract List<RequestCPNContact> contactsPhoneNumbers();

    public static TypeAdapter<RequestContactsPhoneNumbers> typeAdapter(Gson gson) {
        return new $AutoValue_RequestContactsPhoneNumbers.GsonTypeAdapter(gson);
    }
    public static Builder builder() {
        return new $$AutoValue_RequestContactsPhoneNumbers.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {

        @SerializedName("ContactsPhoneNumbers")
        public abstract Builder contactsPhoneNumbers(List<RequestCPNContact> arg);

        public abstract RequestContactsPhoneNumbers build();

    }

}
