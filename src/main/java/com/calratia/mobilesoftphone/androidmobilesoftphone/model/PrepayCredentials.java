/*
 * Immutable value for the prepay login payload, built through the AutoValue Builder and converted
 * to and from JSON by the adapter that typeAdapter returns. It is passed between components as a
 * Parcelable. Two properties also accept older key names when read.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

@AutoValue
public abstract class PrepayCredentials implements Parcelable {

    @Nullable
    @SerializedName("Email")
    public abstract String email();

    @Nullable
    @SerializedName("Password")
    public abstract String password();

    /**
     * Written as CompanyMarket. When Gson reads JSON it also accepts a CompanyID key, so both
     * payload shapes fill companyMarket.
     */
    @Nullable
    @SerializedName(value = "CompanyMarket", alternate = "CompanyID")
    public abstract String companyMarket();

    @Nullable
    @SerializedName("DeviceUUID")
    public abstract String deviceUUID();

    @Nullable
    @SerializedName("AppUUID")
    public abstract String appUUID();

    /**
     * Written as DeviceType, but a logConfig key is read into it as well, so a payload shaped like
     * PostpayCredentials still fills this property.
     */
    @Nullable
    @SerializedName(value = "DeviceType", alternate = "logConfig")
    public abstract String deviceType();

    @Nullable
    @SerializedName("PushNotificationID")
    public abstract String pushNotificationID();

    public static TypeAdapter<PrepayCredentials> typeAdapter(Gson gson) {
        return new $AutoValue_PrepayCredentials.GsonTypeAdapter(gson);
    }

    public static Builder builder() {
        return new $$AutoValue_PrepayCredentials.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {

        @SerializedName("Email")
        public abstract Builder email(String arg);

        @SerializedName("Password")
        public abstract Builder password(String arg);

        @SerializedName(value = "CompanyMarket", alternate = "CompanyID")
        public abstract Builder companyMarket(String arg);

        @SerializedName("DeviceUUID")
        public abstract Builder deviceUUID(String arg);

        @SerializedName("AppUUID")
        public abstract Builder appUUID(String arg);

        @SerializedName(value = "DeviceType", alternate = "logConfig")
        public abstract Builder deviceType(String arg);

        @SerializedName("PushNotificationID")
        public abstract Builder pushNotificationID(String arg);

        public abstract PrepayCredentials build();

    }

}
