/*
 * Carries a SIP URL and a WS URL, each with a list of backup URLs, as an immutable AutoValue
 * value. Gson decodes it through typeAdapter(), and Android can parcel it.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

import android.os.Parcelable;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@AutoValue
public abstract class ResultProvisProf implements Parcelable {
    @SerializedName("SIP_URL") public abstract String sipUrl();
    /**
     * None of the four properties is nullable, so both backup lists must be present when building,
     * though they may be empty.
     */
    @SerializedName("SIP_URL_BACKUPS") public abstract List<String> sipUrlBcps();
    @SerializedName("WS_URL") public abstract String wsUrl();
    @SerializedName("WS_URL_BACKUPS") public abstract List<String> wsUrlBckps();

    public static Builder builder() {
        return new AutoValue_ResultProvisProf.Builder();
    }

    /**
     * The adapter maps keys such as SIP_URL_BACKUPS onto these accessors through their
     * SerializedName.
     */
    public static TypeAdapter<ResultProvisProf> typeAdapter(Gson gson) {
        return new AutoValue_ResultProvisProf.GsonTypeAdapter(gson);
    }

    @AutoValue.Builder
    public static abstract class Builder {
        @SerializedName("SIP_URL") public abstract Builder sipUrl(String sipUrl);
        @SerializedName("SIP_URL_BACKUPS") public abstract Builder sipUrlBcps(List<String> sipUrlBcps);
        @SerializedName("WS_URL") public abstract Builder wsUrl(String wsUrl);
        @SerializedName("WS_URL_BACKUPS") public abstract Builder wsUrlBckps(List<String> wsUrlBckps);

        public abstract ResultProvisProf build();
    }
}
