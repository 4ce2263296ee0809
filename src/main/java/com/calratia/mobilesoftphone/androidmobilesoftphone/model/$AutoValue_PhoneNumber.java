/*
 * Holds one phone entry as an immutable value: three nullable strings, a nullable Integer type and
 * three boolean flags, with value-based equals and hashCode. Accessors return the fields set once
 * in the constructor. The Builder collects values in mutable fields, and build() checks that every
 * flag is set before it constructs AutoValue_PhoneNumber.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

abstract class $AutoValue_PhoneNumber extends PhoneNumber {

  private final String lookup;

  private final Integer type;

  private final boolean isOnline;

  private final String phone_number;

  private final boolean inNetwork;

  private final String sip;

  private final boolean favorite;

  $AutoValue_PhoneNumber(
      @Nullable final String lookup,
      @Nullable final Integer type,
      final boolean isOnline,
      @Nullable final String phone_number,
      final boolean inNetwork,
      @Nullable final String sip,
      final boolean favorite) {
    this.lookup = lookup;
    this.type = type;
    this.isOnline = isOnline;
    this.phone_number = phone_number;
    this.inNetwork = inNetwork;
    this.sip = sip;
    this.favorite = favorite;
  }

  @Override
  @Nullable
  public String lookup() {
    return lookup;
  }

  @Override
  @Nullable
  public Integer type() {
    return type;
  }

  @Override
  public boolean isOnline() {
    return isOnline;
  }

  /**
   * The SerializedName annotations give three accessors JSON names that differ from their own:
   * PhoneNumber, isInNetwork and SipDomain.
   */
  @SerializedName("PhoneNumber")
  @Override
  @Nullable
  public String phone_number() {
    return phone_number;
  }

  @SerializedName("isInNetwork")
  @Override
  public boolean inNetwork() {
    return inNetwork;
  }

  @SerializedName("SipDomain")
  @Override
  @Nullable
  public String sip() {
    return sip;
  }

  @Override
  public boolean favorite() {
    return favorite;
  }

  @Override
  public String toString() {
    return "PhoneNumber{"
        + "lookup=" + lookup + ", "
        + "type=" + type + ", "
        + "isOnline=" + isOnline + ", "
        + "phone_number=" + phone_number + ", "
        + "inNetwork=" + inNetwork + ", "
        + "sip=" + sip + ", "
        + "favorite=" + favorite
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Any PhoneNumber qualifies and is compared through its accessors, so another subclass with
    // the same values is equal. Nullable fields match when both are null.
    if (o instanceof PhoneNumber) {
      PhoneNumber that = (PhoneNumber) o;
      return ((this.lookup == null) ? (that.lookup() == null) : this.lookup.equals(that.lookup()))
           && ((this.type == null) ? (that.type() == null) : this.type.equals(that.type()))
           && (this.isOnline == that.isOnline())
           && ((this.phone_number == null) ? (that.phone_number() == null) : this.phone_number.equals(that.phone_number()))
           && (this.inNetwork == that.inNetwork())
           && ((this.sip == null) ? (that.sip() == null) : this.sip.equals(that.sip()))
           && (this.favorite == that.favorite());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each field is mixed in, in a fixed order, by multiplying by 1000003 and XORing in its hash.
    // Booleans contribute 1231 or 1237, as Boolean.hashCode does, and nulls contribute 0. For
    // example, with a null lookup, h after the first field is 1 * 1000003 ^ 0 = 1000003.
    int h = 1;
    h *= 1000003;
    h ^= (lookup == null) ? 0 : this.lookup.hashCode();
    h *= 1000003;
    h ^= (type == null) ? 0 : this.type.hashCode();
    h *= 1000003;
    h ^= this.isOnline ? 1231 : 1237;
    h *= 1000003;
    h ^= (phone_number == null) ? 0 : this.phone_number.hashCode();
    h *= 1000003;
    h ^= this.inNetwork ? 1231 : 1237;
    h *= 1000003;
    h ^= (sip == null) ? 0 : this.sip.hashCode();
    h *= 1000003;
    h ^= this.favorite ? 1231 : 1237;
    return h;
  }

  /**
   * The flags are held as Boolean so that an unset flag stays null and build() can tell it apart
   * from false.
   */
  static final class Builder extends PhoneNumber.Builder {
    private String lookup;
    private Integer type;
    private Boolean isOnline;
    private String phone_number;
    private Boolean inNetwork;
    private String sip;
    private Boolean favorite;
    Builder() {
    }
    /**
     * Every property is copied, the flags included, so a builder made from an existing instance
     * builds without any further calls.
     */
    Builder(PhoneNumber source) {
      this.lookup = source.lookup();
      this.type = source.type();
      this.isOnline = source.isOnline();
      this.phone_number = source.phone_number();
      this.inNetwork = source.inNetwork();
      this.sip = source.sip();
      this.favorite = source.favorite();
    }
    @Override
    public PhoneNumber.Builder lookup(@Nullable String lookup) {
      this.lookup = lookup;
      return this;
    }
    @Override
    public PhoneNumber.Builder type(@Nullable Integer type) {
      this.type = type;
      return this;
    }
    @Override
    public PhoneNumber.Builder isOnline(boolean isOnline) {
      this.isOnline = isOnline;
      return this;
    }
    @Override
    public PhoneNumber.Builder phone_number(@Nullable String phone_number) {
      this.phone_number = phone_number;
      return this;
    }
    @Override
    public PhoneNumber.Builder inNetwork(boolean inNetwork) {
      this.inNetwork = inNetwork;
      return this;
    }
    @Override
    public PhoneNumber.Builder sip(@Nullable String sip) {
      this.sip = sip;
      return this;
    }
    @Override
    public PhoneNumber.Builder favorite(boolean favorite) {
      this.favorite = favorite;
      return this;
    }
    @Override
    public PhoneNumber build() {
      // The name of every unset flag is collected before failing, so one exception reports all of
      // them. For example, a builder with only favorite set throws "Missing required properties:
      // isOnline inNetwork". The nullable fields are not checked and may stay null.
      String missing = "";
      if (this.isOnline == null) {
        missing += " isOnline";
      }
      if (this.inNetwork == null) {
        missing += " inNetwork";
      }
      if (this.favorite == null) {
        missing += " favorite";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_PhoneNumber(
          this.lookup,
          this.type,
          this.isOnline,
          this.phone_number,
          this.inNetwork,
          this.sip,
          this.favorite);
    }
  }

}
