/*
 * Describes one subscription option: category and period ids, period and subscription names and
 * descriptions, length in months, and three float amounts. It is built by AutoValue, decoded by
 * Gson via typeAdapter() and parcelable. All ten properties must be set before build().
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

import android.os.Parcelable;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

@AutoValue
public abstract class ResultVNSubOption implements Parcelable {
    /**
     * The ids and the month count are primitives, so they can never be null.
     */
    @SerializedName("CategoryId") public abstract int categoryId();
    @SerializedName("PeriodId") public abstract int periodId();
    @SerializedName("PeriodName") public abstract String periodName();
    @SerializedName("PeriodDesc") public abstract String periodDesc();
    @SerializedName("SubscrName") public abstract String subscrName();
    @SerializedName("SubscrDesc") public abstract String subscrDesc();
    /**
     * This is a plain int count of months with no range check, so zero or negative values pass
     * through.
     */
    @SerializedName("PeriodMonths") public abstract int periodMonths();
    /**
     * Discount, SaleAmount and SubscrAmount are floats, so a value such as 9.99 is held only
     * approximately. Nothing here enforces any relation among the three amounts.
     */
    @SerializedName("Discount") public abstract float discount();
    @SerializedName("SaleAmount") public abstract float saleAmount();
    @SerializedName("SubscrAmount") public abstract float subscrAmount();

    public static Builder builder() {
        return new AutoValue_ResultVNSubOption.Builder();
    }

    public static TypeAdapter<ResultVNSubOption> typeAdapter(Gson gson) {
        return new AutoValue_ResultVNSubOption.GsonTypeAdapter(gson);
    }

    @AutoValue.Builder
    public static abstract class Builder {
        @SerializedName("CategoryId") public abstract Builder categoryId(int categoryId);
        @SerializedName("PeriodId") public abstract Builder periodId(int periodId);
        @SerializedName("PeriodName") public abstract Builder periodName(String periodName);
        @SerializedName("PeriodDesc") public abstract Builder periodDesc(String periodDesc);
        @SerializedName("SubscrName") public abstract Builder subscrName(String subscrName);
        @SerializedName("SubscrDesc") public abstract Builder subscrDesc(String subscrDesc);
        @SerializedName("PeriodMonths") public abstract Builder periodMonths(int periodMonths);
        @SerializedName("Discount") public abstract Builder discount(float discount);
        @SerializedName("SaleAmount") public abstract Builder saleAmount(float saleAmount);
        @SerializedName("SubscrAmount") public abstract Builder subscrAmount(float subscrAmount);

        public abstract ResultVNSubOption build();
    }

    /**
     * Shows only the period name, for example "Monthly", wherever the option is rendered as text,
     * instead of AutoValue's full field list.
     */
    @Override
    public String toString() {
        return periodName();
    }
}
