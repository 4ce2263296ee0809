/*
 * Holds seven optional strings as one immutable value: email, password, app and device
 * identifiers, company market, device type and push notification ID, each with a JSON key name on
 * its accessor. Instances come from the nested Builder, whose build() passes the current setter
 * values to AutoValue_PrepayCredentials without any checks, so any field may be null. equals,
 * hashCode and toString each cover the same seven fields in the same order. A new field has to be
 * added to all three and to the Builder.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

abstract class $$AutoValue_PrepayCredentials extends PrepayCredentials {

  private final String email;
  private final String password;
  private final String appUUID;
  private final String deviceUUID;
  private final String companyMarket;
  private final String deviceType;
  private final String pushNotificationID;

  /**
   * Accepts null for every argument and stores each value as given, so this type has no required
   * field.
   */
  $$AutoValue_PrepayCredentials(
      @Nullable String email,
      @Nullable String password,
      @Nullable String appUUID,
      @Nullable String deviceUUID,
      @Nullable String companyMarket,
      @Nullable String deviceType,
      @Nullable String pushNotificationID) {
    this.email = email;
    this.password = password;
    this.appUUID = appUUID;
    this.deviceUUID = deviceUUID;
    this.companyMarket = companyMarket;
    this.deviceType = deviceType;
    this.pushNotificationID = pushNotificationID;
  }

  @SerializedName("Email")
  @Nullable
  @Override
  public String email() {
    return email;
  }

  @SerializedName("Password")
  @Nullable
  @Override
  public String password() {
    return password;
  }

  @SerializedName("AppUUID")
  @Nullable
  @Override
  public String appUUID() {
    return appUUID;
  }

  @SerializedName("DeviceUUID")
  @Nullable
  @Override
  public String deviceUUID() {
    return deviceUUID;
  }

  /**
   * The JSON key is CompanyMarket, and the alternate lets a value sent under CompanyID be read
   * into this same property.
   */
  @SerializedName(value = "CompanyMarket", alternate = "CompanyID")
  @Nullable
  @Override
  public String companyMarket() {
    return companyMarket;
  }

  /**
   * When reading, either DeviceType or logConfig fills this property. When writing, the primary
   * name DeviceType is used.
   */
  @SerializedName(value = "DeviceType", alternate = "logConfig")
  @Nullable
  @Override
  public String deviceType() {
    return deviceType;
  }

  @SerializedName("PushNotificationID")
  @Nullable
  @Override
  public String pushNotificationID() {
    return pushNotificationID;
  }

  @Override
  public String toString() {
    return "PrepayCredentials{"
        + "email=" + email + ", "
        + "password=" + password + ", "
        + "appUUID=" + appUUID + ", "
        + "deviceUUID=" + deviceUUID + ", "
        + "companyMarket=" + companyMarket + ", "
        + "deviceType=" + deviceType + ", "
        + "pushNotificationID=" + pushNotificationID
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof PrepayCredentials) {
      PrepayCredentials that = (PrepayCredentials) o;
      // Each field is compared null-safely: a null here matches only a null from the other object,
      // and otherwise String.equals decides. The other object is read through its accessors, so
      // any PrepayCredentials implementation can be compared, not only this class.
      return ((this.email == null) ? (that.email() == null) : this.email.equals(that.email()))
           && ((this.password == null) ? (that.password() == null) : this.password.equals(that.password()))
           && ((this.appUUID == null) ? (that.appUUID() == null) : this.appUUID.equals(that.appUUID()))
           && ((this.deviceUUID == null) ? (that.deviceUUID() == null) : this.deviceUUID.equals(that.deviceUUID()))
           && ((this.companyMarket == null) ? (that.companyMarket() == null) : this.companyMarket.equals(that.companyMarket()))
           && ((this.deviceType == null) ? (that.deviceType() == null) : this.deviceType.equals(that.deviceType()))
           && ((this.pushNotificationID == null) ? (that.pushNotificationID() == null) : this.pushNotificationID.equals(that.pushNotificationID()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1, and for each field in declaration order multiplies by 1000003, then XORs in
    // that field's hash, with null counting as 0. With email null, h is 1000003 after the first
    // two steps. Overflow wraps silently, and each later multiply shifts earlier contributions, so
    // the same string in a different field gives a different result.
    int h = 1;
    h *= 1000003;
    h ^= (this.email == null) ? 0 : this.email.hashCode();
    h *= 1000003;
    h ^= (this.password == null) ? 0 : this.password.hashCode();
    h *= 1000003;
    h ^= (this.appUUID == null) ? 0 : this.appUUID.hashCode();
    h *= 1000003;
    h ^= (this.deviceUUID == null) ? 0 : this.deviceUUID.hashCode();
    h *= 1000003;
    h ^= (this.companyMarket == null) ? 0 : this.companyMarket.hashCode();
    h *= 1000003;
    h ^= (this.deviceType == null) ? 0 : this.deviceType.hashCode();
    h *= 1000003;
    h ^= (this.pushNotificationID == null) ? 0 : this.pushNotificationID.hashCode();
    return h;
  }

  /**
   * Mutable accumulator. Each setter overwrites one field and returns this for chaining, and any
   * field never set stays null.
   */
  static final class Builder extends PrepayCredentials.Builder {
    private String email;
    private String password;
    private String appUUID;
    private String deviceUUID;
    private String companyMarket;
    private String deviceType;
    private String pushNotificationID;
    Builder() {
    }
    /**
     * Seeds the builder from an existing value, so a caller can change a few fields and build a
     * modified copy.
     */
    Builder(PrepayCredentials source) {
      this.email = source.email();
      this.password = source.password();
      this.appUUID = source.appUUID();
      this.deviceUUID = source.deviceUUID();
      this.companyMarket = source.companyMarket();
      this.deviceType = source.deviceType();
      this.pushNotificationID = source.pushNotificationID();
    }
    @Override
    public PrepayCredentials.Builder email(@Nullable String email) {
      this.email = email;
      return this;
    }
    @Override
    public PrepayCredentials.Builder password(@Nullable String password) {
      this.password = password;
      return this;
    }
    @Override
    public PrepayCredentials.Builder appUUID(@Nullable String appUUID) {
      this.appUUID = appUUID;
      return this;
    }
    @Override
    public PrepayCredentials.Builder deviceUUID(@Nullable String deviceUUID) {
      this.deviceUUID = deviceUUID;
      return this;
    }
    @Override
    public PrepayCredentials.Builder companyMarket(@Nullable String companyMarket) {
      this.companyMarket = companyMarket;
      return this;
    }
    @Override
    public PrepayCredentials.Builder deviceType(@Nullable String deviceType) {
      this.deviceType = deviceType;
      return this;
    }
    @Override
    public PrepayCredentials.Builder pushNotificationID(@Nullable String pushNotificationID) {
      this.pushNotificationID = pushNotificationID;
      return this;
    }
    /**
     * Performs no validation and leaves the builder unchanged, so calling build() again gives
     * another instance with equal contents.
     */
    @Override
    public PrepayCredentials build() {
      return new AutoValue_PrepayCredentials(
          this.email,
          this.password,
          this.appUUID,
          this.deviceUUID,
          this.companyMarket,
          this.deviceType,
          this.pushNotificationID);
    }
  }

}
