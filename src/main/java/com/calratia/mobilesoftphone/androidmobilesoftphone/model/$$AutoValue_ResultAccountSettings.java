/*
 * Holds account settings as an immutable value: a required SMS flag and tenant ID, plus an
 * optional website URL and website name. These are keyed as SMSEnabled, TenantId, WebsiteURL and
 * WebsiteName. The nested Builder collects them, and build() fails with IllegalStateException
 * naming smsEnabled and/or tenantID if either is unset. The constructor also rejects nulls for
 * those two. equals and hashCode handle the optional fields null-safely and use the required ones
 * directly.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

abstract class $$AutoValue_ResultAccountSettings extends ResultAccountSettings {

  private final Boolean smsEnabled;
  private final String tenantID;
  private final String websiteURL;
  private final String websiteName;

  $$AutoValue_ResultAccountSettings(
      Boolean smsEnabled,
      String tenantID,
      @Nullable String websiteURL,
      @Nullable String websiteName) {
    // Only smsEnabled and tenantID are checked, so websiteURL and websiteName may be null. Because
    // smsEnabled is a boxed Boolean, false is a valid set value and only null counts as missing.
    if (smsEnabled == null) {
      throw new NullPointerException("Null smsEnabled");
    }
    this.smsEnabled = smsEnabled;
    if (tenantID == null) {
      throw new NullPointerException("Null tenantID");
    }
    this.tenantID = tenantID;
    this.websiteURL = websiteURL;
    this.websiteName = websiteName;
  }

  @SerializedName("SMSEnabled")
  @Override
  public Boolean smsEnabled() {
    return smsEnabled;
  }

  /**
   * The JSON key is spelled TenantId, while the Java property is tenantID.
   */
  @SerializedName("TenantId")
  @Override
  public String tenantID() {
    return tenantID;
  }

  @SerializedName("WebsiteURL")
  @Nullable
  @Override
  public String websiteURL() {
    return websiteURL;
  }

  @SerializedName("WebsiteName")
  @Nullable
  @Override
  public String websiteName() {
    return websiteName;
  }

  @Override
  public String toString() {
    return "ResultAccountSettings{"
        + "smsEnabled=" + smsEnabled + ", "
        + "tenantID=" + tenantID + ", "
        + "websiteURL=" + websiteURL + ", "
        + "websiteName=" + websiteName
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ResultAccountSettings) {
      ResultAccountSettings that = (ResultAccountSettings) o;
      // The required fields are compared with plain equals, since they cannot be null. An optional
      // field matches null only with null.
      return this.smsEnabled.equals(that.smsEnabled())
           && this.tenantID.equals(that.tenantID())
           && ((this.websiteURL == null) ? (that.websiteURL() == null) : this.websiteURL.equals(that.websiteURL()))
           && ((this.websiteName == null) ? (that.websiteName() == null) : this.websiteName.equals(that.websiteName()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Boolean.hashCode gives 1231 for true and 1237 for false, so the SMS flag always XORs a
    // non-zero value in at the first step.
    int h = 1;
    h *= 1000003;
    h ^= this.smsEnabled.hashCode();
    h *= 1000003;
    h ^= this.tenantID.hashCode();
    h *= 1000003;
    h ^= (this.websiteURL == null) ? 0 : this.websiteURL.hashCode();
    h *= 1000003;
    h ^= (this.websiteName == null) ? 0 : this.websiteName.hashCode();
    return h;
  }

  static final class Builder extends ResultAccountSettings.Builder {
    private Boolean smsEnabled;
    private String tenantID;
    private String websiteURL;
    private String websiteName;
    Builder() {
    }
    /**
     * Copying from source does not check the required fields. If source reports null for one of
     * them, build() will name it.
     */
    Builder(ResultAccountSettings source) {
      this.smsEnabled = source.smsEnabled();
      this.tenantID = source.tenantID();
      this.websiteURL = source.websiteURL();
      this.websiteName = source.websiteName();
    }
    @Override
    public ResultAccountSettings.Builder smsEnabled(Boolean smsEnabled) {
      this.smsEnabled = smsEnabled;
      return this;
    }
    @Override
    public ResultAccountSettings.Builder tenantID(String tenantID) {
      this.tenantID = tenantID;
      return this;
    }
    @Override
    public ResultAccountSettings.Builder websiteURL(@Nullable String websiteURL) {
      this.websiteURL = websiteURL;
      return this;
    }
    @Override
    public ResultAccountSettings.Builder websiteName(@Nullable String websiteName) {
      this.websiteName = websiteName;
      return this;
    }
    @Override
    public ResultAccountSettings build() {
      // A builder with only websiteURL set fails with "Missing required properties: smsEnabled
      // tenantID". The optional fields are never listed.
      String missing = "";
      if (this.smsEnabled == null) {
        missing += " smsEnabled";
      }
      if (this.tenantID == null) {
        missing += " tenantID";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_ResultAccountSettings(
          this.smsEnabled,
          this.tenantID,
          this.websiteURL,
          this.websiteName);
    }
  }

}
