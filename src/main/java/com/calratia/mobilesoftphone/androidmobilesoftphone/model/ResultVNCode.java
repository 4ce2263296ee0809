/*
 * Pairs an area code with a city as an immutable AutoValue record, decoded by Gson via
 * typeAdapter() and parcelable.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

import android.os.Parcelable;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

@AutoValue
public abstract class ResultVNCode implements Parcelable {
    @SerializedName("AreaCode") public abstract String areaCode();
    @SerializedName("City") public abstract String city();

    public static Builder builder() {
        return new AutoValue_ResultVNCode.Builder();
    }

    public static TypeAdapter<ResultVNCode> typeAdapter(Gson gson) {
        return new AutoValue_ResultVNCode.GsonTypeAdapter(gson);
    }

    /**
     * Replaces AutoValue's field-listing toString, so anything that displays the object as text
     * shows just the area code, for example "212", instead of the full record.
     */
    @Override
    public String toString() {
        return areaCode();
    }

    @AutoValue.Builder
    public static abstract class Builder {
        @SerializedName("AreaCode") public abstract Builder areaCode(String areaCode);
        @SerializedName("City") public abstract Builder city(String city);

        public abstract ResultVNCode build();
    }
}
