/*
 * Holds a referral-link reply, decoded by Gson and parcelable: a success flag, an optional shared
 * URL and an optional list of typed properties. getPropByType picks one property by matching its
 * Type text.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

@AutoValue
public abstract class ResultGetReferralLink implements Parcelable {

    @SerializedName("Result") public abstract Boolean result();
    @SerializedName("SharedUrl") @Nullable public abstract String sharedUrl();
    @SerializedName("Properties") @Nullable public abstract ArrayList<ResultGetReferralLinkPropierties> properties();

    public static Builder builder() {
        return new AutoValue_ResultGetReferralLink.Builder();
    }

    @AutoValue.Builder
    public static abstract class Builder {
        @SerializedName("Result") public abstract Builder result(Boolean result);
        @SerializedName("SharedUrl") public abstract Builder sharedUrl(@Nullable String sharedUrl);
        @SerializedName("Properties") public abstract Builder properties(@Nullable ArrayList<ResultGetReferralLinkPropierties> properties);
        public abstract ResultGetReferralLink build();
    }

    public static TypeAdapter<ResultGetReferralLink> typeAdapter(Gson gson) {
        return new AutoValue_ResultGetReferralLink.GsonTypeAdapter(gson);
    }

    /**
     * Scans the properties in order and returns the first one whose lowercased Type contains the
     * argument as given, or null when nothing matches. For example, Type "SMS_Share" with argument
     * "sms" is a match. The loop calls properties() directly, so it needs a non-null list.
     */
    public ResultGetReferralLinkPropierties getPropByType(String type) {
        ResultGetReferralLinkPropierties prop = null;
        for (int i = 0; i < properties().size(); i++) {
            if (properties().get(i).type().toLowerCase().contains(type)) {
                prop = properties().get(i);
                break;
            }
        }
        return prop;
    }
}
