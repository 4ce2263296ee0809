/*
 * Immutable value holding six optional strings sent for postpay login, each mapped to its JSON key
 * by @SerializedName. Instances are built with the AutoValue Builder and serialized by the Gson
 * adapter that typeAdapter returns. As a Parcelable, an instance can be passed between Android
 * components.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

@AutoValue
public abstract class PostpayCredentials implements Parcelable {

  @Nullable
  @SerializedName("Email")
  public abstract String email();

  @Nullable
  @SerializedName("Password")
  public abstract String password();

  @Nullable
  @SerializedName("CompanyID")
  public abstract String companyId();

  @Nullable
  @SerializedName("DeviceUUID")
  public abstract String deviceUUID();

  @Nullable
  @SerializedName("AppUUID")
  public abstract String appUUID();

  @Nullable
  @SerializedName("logConfig")
  public abstract String logConfig();

  /**
   * Returns the Gson adapter of the AutoValue implementation class. Register it with Gson so that
   * keys such as CompanyID map onto companyId.
   */
  public static TypeAdapter<PostpayCredentials> typeAdapter(Gson gson) {
    return new com.calratia.mobilesoftphone.androidmobilesoftphone.model.$AutoValue_PostpayCredentials.GsonTypeAdapter(gson);
  }
  public static Builder builder() {
    return new com.calratia.mobilesoftphone.androidmobilesoftphone.model.$$AutoValue_PostpayCredentials.Builder();
  }

  @AutoValue.Builder
  public abstract static class Builder {

    @SerializedName("Email")
    public abstract Builder email(String arg);

    @SerializedName("Password")
    public abstract Builder password(String arg);

    @SerializedName("CompanyID")
    public abstract Builder companyId(String arg);

    @SerializedName("DeviceUUID")
    public abstract Builder deviceUUID(String arg);

    @SerializedName("AppUUID")
    public abstract Builder appUUID(String arg);

    @SerializedName("logConfig")
    public abstract Builder logConfig(String arg);

    public abstract PostpayCredentials build();

  }

}
