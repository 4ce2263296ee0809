/*
 * Holds six values of a virtual number in final fields set once by the constructor. The
 * constructor throws NullPointerException for a null countrycode, isremovable or smsenabled, and
 * accepts null for the other three. The nested Builder gathers values through chained setters that
 * check nothing. Its build method names every missing required property in one
 * IllegalStateException before it constructs an AutoValue_VirtualNumber. equals and hashCode cover
 * all six fields and treat a null in a nullable field as a value of its own, so equal objects hash
 * alike.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

/**
 * Immutable virtual number. number, name and numberType may be null; the other three are required.
 */
abstract class $AutoValue_VirtualNumber extends VirtualNumber {

  private final String number;

  private final String name;

  private final Long countrycode;

  private final Long isremovable;

  private final Long smsenabled;

  private final Integer numberType;

  $AutoValue_VirtualNumber(
      @Nullable String number,
      @Nullable String name,
      Long countrycode,
      Long isremovable,
      Long smsenabled,
      @Nullable Integer numberType) {
    this.number = number;
    this.name = name;
    // The required fields are checked in the constructor too, so a direct call cannot store a null
    // that equals and hashCode dereference without a guard.
    if (countrycode == null) {
      throw new NullPointerException("Null countrycode");
    }
    this.countrycode = countrycode;
    if (isremovable == null) {
      throw new NullPointerException("Null isremovable");
    }
    this.isremovable = isremovable;
    if (smsenabled == null) {
      throw new NullPointerException("Null smsenabled");
    }
    this.smsenabled = smsenabled;
    this.numberType = numberType;
  }

  @SerializedName("VNumberE164")
  @Nullable
  @Override
  public String number() {
    return number;
  }

  @SerializedName("Nickname")
  @Nullable
  @Override
  public String name() {
    return name;
  }

  @SerializedName("CountryCode")
  @Override
  public Long countrycode() {
    return countrycode;
  }

  @SerializedName("IsRemovable")
  @Override
  public Long isremovable() {
    return isremovable;
  }

  @SerializedName("SmsEnabled")
  @Override
  public Long smsenabled() {
    return smsenabled;
  }

  /**
   * Unlike the other five accessors, numberType carries no SerializedName key.
   */
  @Nullable
  @Override
  public Integer numberType() {
    return numberType;
  }

  @Override
  public String toString() {
    return "VirtualNumber{"
        + "number=" + number + ", "
        + "name=" + name + ", "
        + "countrycode=" + countrycode + ", "
        + "isremovable=" + isremovable + ", "
        + "smsenabled=" + smsenabled + ", "
        + "numberType=" + numberType
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof VirtualNumber) {
      VirtualNumber that = (VirtualNumber) o;
      // Compares through the other object's accessors, so any VirtualNumber subclass qualifies.
      // Each nullable field matches when both sides are null or equal. The Long and Integer values
      // compare with equals, so two distinct Long objects holding 1 still match.
      return ((this.number == null) ? (that.number() == null) : this.number.equals(that.number()))
           && ((this.name == null) ? (that.name() == null) : this.name.equals(that.name()))
           && (this.countrycode.equals(that.countrycode()))
           && (this.isremovable.equals(that.isremovable()))
           && (this.smsenabled.equals(that.smsenabled()))
           && ((this.numberType == null) ? (that.numberType() == null) : this.numberType.equals(that.numberType()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Folds the six fields in declaration order, multiplying by 1000003 before each XOR; a null
    // nullable field contributes 0, and overflow wraps.
    int h = 1;
    h *= 1000003;
    h ^= (number == null) ? 0 : this.number.hashCode();
    h *= 1000003;
    h ^= (name == null) ? 0 : this.name.hashCode();
    h *= 1000003;
    h ^= this.countrycode.hashCode();
    h *= 1000003;
    h ^= this.isremovable.hashCode();
    h *= 1000003;
    h ^= this.smsenabled.hashCode();
    h *= 1000003;
    h ^= (numberType == null) ? 0 : this.numberType.hashCode();
    return h;
  }

  static final class Builder extends VirtualNumber.Builder {
    private String number;
    private String name;
    private Long countrycode;
    private Long isremovable;
    private Long smsenabled;
    private Integer numberType;
    Builder() {
    }
    /**
     * Copies all six values from an existing VirtualNumber, so one field can be changed and the
     * rest rebuilt as they were.
     */
    Builder(VirtualNumber source) {
      this.number = source.number();
      this.name = source.name();
      this.countrycode = source.countrycode();
      this.isremovable = source.isremovable();
      this.smsenabled = source.smsenabled();
      this.numberType = source.numberType();
    }
    @Override
    public VirtualNumber.Builder number(@Nullable String number) {
      this.number = number;
      return this;
    }
    @Override
    public VirtualNumber.Builder name(@Nullable String name) {
      this.name = name;
      return this;
    }
    @Override
    public VirtualNumber.Builder countrycode(Long countrycode) {
      this.countrycode = countrycode;
      return this;
    }
    @Override
    public VirtualNumber.Builder isremovable(Long isremovable) {
      this.isremovable = isremovable;
      return this;
    }
    @Override
    public VirtualNumber.Builder smsenabled(Long smsenabled) {
      this.smsenabled = smsenabled;
      return this;
    }
    @Override
    public VirtualNumber.Builder numberType(@Nullable Integer numberType) {
      this.numberType = numberType;
      return this;
    }
    @Override
    public VirtualNumber build() {
      // Collects missing names in field order; for example, with only countrycode set the message
      // reads "Missing required properties: isremovable smsenabled". number, name and numberType
      // are never checked.
      String missing = "";
      if (this.countrycode == null) {
        missing += " countrycode";
      }
      if (this.isremovable == null) {
        missing += " isremovable";
      }
      if (this.smsenabled == null) {
        missing += " smsenabled";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_VirtualNumber(
          this.number,
          this.name,
          this.countrycode,
          this.isremovable,
          this.smsenabled,
          this.numberType);
    }
  }

}
