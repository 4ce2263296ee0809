/*
 * Immutable AutoValue value holding one string, refBtn, which the generated Gson adapter reads
 * from and writes to the JSON key RefBTN. It is Parcelable for passing between Android components,
 * and instances come from builder() or from typeAdapter's adapter.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

import android.os.Parcelable;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
@AutoValue
public abstract class GetReferralSMSText implements Parcelable {

    /**
     * this will return instance of {@link com.google.gson.TypeAdapter} for this type
     */
    public static TypeAdapter<GetReferralSMSText> typeAdapter(Gson gson) {
        return new AutoValue_GetReferralSMSText.GsonTypeAdapter(gson);
    }

    public static Builder builder() {
        return new AutoValue_GetReferralSMSText.Builder();
    }

    /**
     * Not marked nullable, so the generated build() throws if refBtn was never set.
     */
    @SerializedName("RefBTN")
    public abstract String refBtn();

    @AutoValue.Builder
    public abstract static class Builder {

        @SerializedName("RefBTN")
        public abstract Builder refBtn(String recall);

        public abstract GetReferralSMSText build();
    }

}
