/*
 * Immutable, Parcelable transaction history query with Gson names CPFlag, CDRFlag and Days.
 * builder() presets cpFlag true and cdrFlag false, and those setters are protected, so outside the
 * package only days is chosen. Days has no default, so it has to be set before build().
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

import android.os.Parcelable;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

@AutoValue
public abstract class TransactionHistory implements Parcelable {

    @SerializedName("CPFlag")
    protected abstract boolean cpFlag();

    @SerializedName("CDRFlag")
    protected abstract boolean cdrFlag();

    @SerializedName("Days")
    public abstract int days();


    /**
     * AutoValueTypeAdapterFactory calls this for TransactionHistory, so Gson uses the generated
     * adapter and the names given above.
     */
    public static TypeAdapter<TransactionHistory> typeAdapter(Gson gson) {
        return new AutoValue_TransactionHistory.GsonTypeAdapter(gson);
    }

    public static Builder builder() {
        return new AutoValue_TransactionHistory.Builder().cpFlag(true).cdrFlag(false);
    }



    @AutoValue.Builder
    public static abstract class Builder {

        @SerializedName("Days")
        public abstract Builder days(int days);

        @SerializedName("CPFlag")
        protected abstract Builder cpFlag(boolean cpFlag);

        @SerializedName("CDRFlag")
        protected abstract Builder cdrFlag(boolean cdrFlag);

        public abstract TransactionHistory build();


    }
}
