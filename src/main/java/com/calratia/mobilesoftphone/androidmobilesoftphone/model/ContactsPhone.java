/*
 * Immutable AutoValue value holding a list of phone number strings. Gson serializes it under the
 * JSON key ContactsPhoneNumbers, and it can be passed between Android components as a Parcelable.
 * Instances come from builder() or from the generated adapter that typeAdapter returns.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

import android.os.Parcelable;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@AutoValue
public abstract class ContactsPhone implements Parcelable {

    /**
     * this will return instance of {@link com.google.gson.TypeAdapter} for this type
     */
    public static TypeAdapter<ContactsPhone> typeAdapter(Gson gson) {
        return new AutoValue_ContactsPhone.GsonTypeAdapter(gson);
    }

    public static Builder builder() {
        return new AutoValue_ContactsPhone.Builder();
    }

    /**
     * The list is not marked nullable, so the generated build() throws if numbers was never set.
     */
    @SerializedName("ContactsPhoneNumbers")
    public abstract List<String>  numbers();

    @AutoValue.Builder
    public abstract static class Builder {

        @SerializedName("ContactsPhoneNumbers")
        public abstract Builder numbers(List<String> numbers);

        public abstract ContactsPhone build();
    }
}
