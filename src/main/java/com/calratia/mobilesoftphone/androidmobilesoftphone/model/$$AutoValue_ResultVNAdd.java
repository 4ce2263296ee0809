/*
 * Holds a record of ten optional strings and two flags, each read through an overriding accessor
 * that carries its JSON member name, such as "VNumber" for vNumber(). The constructor stores
 * values as given, and the nested Builder collects them one setter at a time. Its build() checks
 * that both flags were set, then passes every field in declaration order to the
 * AutoValue_ResultVNAdd constructor. equals, hashCode and toString all cover the same twelve
 * properties, so two records with equal fields behave as one key in a map or set.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

/**
 * Immutable value: the ten strings may be null, while isRemovable and smsEnabled must be set on the
 * builder.
 */
abstract class $$AutoValue_ResultVNAdd extends ResultVNAdd {

  /**
   * The fields are final and set once in the constructor; the ten String fields may hold null, and
   * the accessors return that null unchanged.
   */
  private final String vNumber;

  private final String countryCode;

  private final String vNumberE164;

  private final String vNCountryCode;

  private final String errorCode;

  private final String resultCode;

  private final String message;

  private final String nickname;

  private final String serviceId;

  private final String sIPServiceId;

  /**
   * A primitive, so a built value always holds a definite true or false; the Builder keeps a boxed
   * Boolean to tell "not yet set" apart from false.
   */
  private final boolean isRemovable;

  private final boolean smsEnabled;

  /**
   * No argument is null-checked, and the order must match the argument list in build(). Because
   * several String parameters sit side by side, swapping two of them still compiles and would
   * silently mix up values.
   */
  $$AutoValue_ResultVNAdd(
      @Nullable String vNumber,
      @Nullable String countryCode,
      @Nullable String vNumberE164,
      @Nullable String vNCountryCode,
      @Nullable String errorCode,
      @Nullable String resultCode,
      @Nullable String message,
      @Nullable String nickname,
      @Nullable String serviceId,
      @Nullable String sIPServiceId,
      boolean isRemovable,
      boolean smsEnabled) {
    this.vNumber = vNumber;
    this.countryCode = countryCode;
    this.vNumberE164 = vNumberE164;
    this.vNCountryCode = vNCountryCode;
    this.errorCode = errorCode;
    this.resultCode = resultCode;
    this.message = message;
    this.nickname = nickname;
    this.serviceId = serviceId;
    this.sIPServiceId = sIPServiceId;
    this.isRemovable = isRemovable;
    this.smsEnabled = smsEnabled;
  }

  @SerializedName("VNumber")
  @Override
  @Nullable public String vNumber() {
    return vNumber;
  }

  @SerializedName("CountryCode")
  @Override
  @Nullable public String countryCode() {
    return countryCode;
  }

  @SerializedName("VNumberE164")
  @Override
  @Nullable public String vNumberE164() {
    return vNumberE164;
  }

  @SerializedName("VNCountryCode")
  @Override
  @Nullable public String vNCountryCode() {
    return vNCountryCode;
  }

  @SerializedName("ErrorCode")
  @Override
  @Nullable public String errorCode() {
    return errorCode;
  }

  @SerializedName("ResultCode")
  @Override
  @Nullable public String resultCode() {
    return resultCode;
  }

  @SerializedName("Message")
  @Override
  @Nullable public String message() {
    return message;
  }

  @SerializedName("Nickname")
  @Override
  @Nullable public String nickname() {
    return nickname;
  }

  @SerializedName("ServiceId")
  @Override
  @Nullable public String serviceId() {
    return serviceId;
  }

  @SerializedName("SIPServiceId")
  @Override
  @Nullable public String sIPServiceId() {
    return sIPServiceId;
  }

  @SerializedName("IsRemovable")
  @Override
  public boolean isRemovable() {
    return isRemovable;
  }

  @SerializedName("SmsEnabled")
  @Override
  public boolean smsEnabled() {
    return smsEnabled;
  }

  /**
   * A null string prints as the text null, for example "ResultVNAdd{vNumber=null,
   * countryCode=...", and each flag prints as true or false.
   */
  @Override
  public String toString() {
    return "ResultVNAdd{"
        + "vNumber=" + vNumber + ", "
        + "countryCode=" + countryCode + ", "
        + "vNumberE164=" + vNumberE164 + ", "
        + "vNCountryCode=" + vNCountryCode + ", "
        + "errorCode=" + errorCode + ", "
        + "resultCode=" + resultCode + ", "
        + "message=" + message + ", "
        + "nickname=" + nickname + ", "
        + "serviceId=" + serviceId + ", "
        + "sIPServiceId=" + sIPServiceId + ", "
        + "isRemovable=" + isRemovable + ", "
        + "smsEnabled=" + smsEnabled
        + "}";
  }

  /**
   * Accepts any ResultVNAdd, not only this class, and reads the other side through its accessors
   * so that subclasses compare by value. Each nullable string matches either null against null or
   * by String.equals, so a null field on this side never throws.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ResultVNAdd) {
      ResultVNAdd that = (ResultVNAdd) o;
      return ((this.vNumber == null) ? (that.vNumber() == null) : this.vNumber.equals(that.vNumber()))
           && ((this.countryCode == null) ? (that.countryCode() == null) : this.countryCode.equals(that.countryCode()))
           && ((this.vNumberE164 == null) ? (that.vNumberE164() == null) : this.vNumberE164.equals(that.vNumberE164()))
           && ((this.vNCountryCode == null) ? (that.vNCountryCode() == null) : this.vNCountryCode.equals(that.vNCountryCode()))
           && ((this.errorCode == null) ? (that.errorCode() == null) : this.errorCode.equals(that.errorCode()))
           && ((this.resultCode == null) ? (that.resultCode() == null) : this.resultCode.equals(that.resultCode()))
           && ((this.message == null) ? (that.message() == null) : this.message.equals(that.message()))
           && ((this.nickname == null) ? (that.nickname() == null) : this.nickname.equals(that.nickname()))
           && ((this.serviceId == null) ? (that.serviceId() == null) : this.serviceId.equals(that.serviceId()))
           && ((this.sIPServiceId == null) ? (that.sIPServiceId() == null) : this.sIPServiceId.equals(that.sIPServiceId()))
           && (this.isRemovable == that.isRemovable())
           && (this.smsEnabled == that.smsEnabled());
    }
    return false;
  }

  /**
   * Mixes fields in the same order equals checks them: start at 1, then for each property multiply
   * by 1000003 and XOR in its hash. A null string adds 0, and true or false adds 1231 or 1237, the
   * values Boolean.hashCode uses. Overflow in the multiply wraps silently, which a hash allows.
   * Each field is multiplied a different number of times, so swapping the values of vNumber and
   * countryCode changes the result.
   */
  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= (vNumber == null) ? 0 : this.vNumber.hashCode();
    h *= 1000003;
    h ^= (countryCode == null) ? 0 : this.countryCode.hashCode();
    h *= 1000003;
    h ^= (vNumberE164 == null) ? 0 : this.vNumberE164.hashCode();
    h *= 1000003;
    h ^= (vNCountryCode == null) ? 0 : this.vNCountryCode.hashCode();
    h *= 1000003;
    h ^= (errorCode == null) ? 0 : this.errorCode.hashCode();
    h *= 1000003;
    h ^= (resultCode == null) ? 0 : this.resultCode.hashCode();
    h *= 1000003;
    h ^= (message == null) ? 0 : this.message.hashCode();
    h *= 1000003;
    h ^= (nickname == null) ? 0 : this.nickname.hashCode();
    h *= 1000003;
    h ^= (serviceId == null) ? 0 : this.serviceId.hashCode();
    h *= 1000003;
    h ^= (sIPServiceId == null) ? 0 : this.sIPServiceId.hashCode();
    h *= 1000003;
    h ^= this.isRemovable ? 1231 : 1237;
    h *= 1000003;
    h ^= this.smsEnabled ? 1231 : 1237;
    return h;
  }

  /**
   * A mutable collector for one ResultVNAdd. Each setter returns this so calls can chain, and the
   * builder can be changed and built again.
   */
  static final class Builder extends ResultVNAdd.Builder {
    private String vNumber;
    private String countryCode;
    private String vNumberE164;
    private String vNCountryCode;
    private String errorCode;
    private String resultCode;
    private String message;
    private String nickname;
    private String serviceId;
    private String sIPServiceId;
    /**
     * Boxed so that null means "never set"; build() rejects null here, while the ten strings may
     * stay null.
     */
    private Boolean isRemovable;
    private Boolean smsEnabled;
    Builder() {
    }
    /**
     * Copies every property of an existing value so a caller can change a few fields and build a
     * new one. Both flags come from primitive accessors, so they are non-null afterwards and
     * build() passes its check.
     */
    Builder(ResultVNAdd source) {
      this.vNumber = source.vNumber();
      this.countryCode = source.countryCode();
      this.vNumberE164 = source.vNumberE164();
      this.vNCountryCode = source.vNCountryCode();
      this.errorCode = source.errorCode();
      this.resultCode = source.resultCode();
      this.message = source.message();
      this.nickname = source.nickname();
      this.serviceId = source.serviceId();
      this.sIPServiceId = source.sIPServiceId();
      this.isRemovable = source.isRemovable();
      this.smsEnabled = source.smsEnabled();
    }
    @Override
    public ResultVNAdd.Builder vNumber(@Nullable String vNumber) {
      this.vNumber = vNumber;
      return this;
    }
    @Override
    public ResultVNAdd.Builder countryCode(@Nullable String countryCode) {
      this.countryCode = countryCode;
      return this;
    }
    @Override
    public ResultVNAdd.Builder vNumberE164(@Nullable String vNumberE164) {
      this.vNumberE164 = vNumberE164;
      return this;
    }
    @Override
    public ResultVNAdd.Builder vNCountryCode(@Nullable String vNCountryCode) {
      this.vNCountryCode = vNCountryCode;
      return this;
    }
    @Override
    public ResultVNAdd.Builder errorCode(@Nullable String errorCode) {
      this.errorCode = errorCode;
      return this;
    }
    @Override
    public ResultVNAdd.Builder resultCode(@Nullable String resultCode) {
      this.resultCode = resultCode;
      return this;
    }
    @Override
    public ResultVNAdd.Builder message(@Nullable String message) {
      this.message = message;
      return this;
    }
    @Override
    public ResultVNAdd.Builder nickname(@Nullable String nickname) {
      this.nickname = nickname;
      return this;
    }
    @Override
    public ResultVNAdd.Builder serviceId(@Nullable String serviceId) {
      this.serviceId = serviceId;
      return this;
    }
    @Override
    public ResultVNAdd.Builder sIPServiceId(@Nullable String sIPServiceId) {
      this.sIPServiceId = sIPServiceId;
      return this;
    }
    @Override
    public ResultVNAdd.Builder isRemovable(boolean isRemovable) {
      this.isRemovable = isRemovable;
      return this;
    }
    @Override
    public ResultVNAdd.Builder smsEnabled(boolean smsEnabled) {
      this.smsEnabled = smsEnabled;
      return this;
    }
    /**
     * Collects every missing flag before throwing, so one message names all of them. With neither
     * flag set the text is "Missing required properties: isRemovable smsEnabled". Each name brings
     * its own leading space, which is why the prefix ends without one.
     */
    @Override
    public ResultVNAdd build() {
      String missing = "";
      if (this.isRemovable == null) {
        missing += " isRemovable";
      }
      if (this.smsEnabled == null) {
        missing += " smsEnabled";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_ResultVNAdd(
          this.vNumber,
          this.countryCode,
          this.vNumberE164,
          this.vNCountryCode,
          this.errorCode,
          this.resultCode,
          this.message,
          this.nickname,
          this.serviceId,
          this.sIPServiceId,
          this.isRemovable,
          this.smsEnabled);
    }
  }

}
