/*
 * Holds a pair of strings whose equals and hashCode cover both; the nested Builder reports any
 * unset field before calling the AutoValue_ResultVNCode constructor.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

import com.google.gson.annotations.SerializedName;

/**
 * Immutable value: areaCode and city are both required. No toString here, since ResultVNCode
 * declares its own.
 */
abstract class $$AutoValue_ResultVNCode extends ResultVNCode {

  private final String areaCode;

  private final String city;

  /**
   * Throws NullPointerException at the first null argument, in parameter order. Through the
   * Builder this is not reached, because build() rejects nulls first with an
   * IllegalStateException.
   */
  $$AutoValue_ResultVNCode(
      String areaCode,
      String city) {
    if (areaCode == null) {
      throw new NullPointerException("Null areaCode");
    }
    this.areaCode = areaCode;
    if (city == null) {
      throw new NullPointerException("Null city");
    }
    this.city = city;
  }

  @SerializedName("AreaCode")
  @Override
  public String areaCode() {
    return areaCode;
  }

  @SerializedName("City")
  @Override
  public String city() {
    return city;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ResultVNCode) {
      ResultVNCode that = (ResultVNCode) o;
      // Both fields are known to be non-null from the constructor, so String.equals is called on
      // them directly.
      return (this.areaCode.equals(that.areaCode()))
           && (this.city.equals(that.city()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= this.areaCode.hashCode();
    h *= 1000003;
    h ^= this.city.hashCode();
    return h;
  }

  static final class Builder extends ResultVNCode.Builder {
    private String areaCode;
    private String city;
    Builder() {
    }
    Builder(ResultVNCode source) {
      this.areaCode = source.areaCode();
      this.city = source.city();
    }
    @Override
    public ResultVNCode.Builder areaCode(String areaCode) {
      this.areaCode = areaCode;
      return this;
    }
    @Override
    public ResultVNCode.Builder city(String city) {
      this.city = city;
      return this;
    }
    /**
     * For example, a builder given only a city fails with "Missing required properties: areaCode".
     */
    @Override
    public ResultVNCode build() {
      String missing = "";
      if (this.areaCode == null) {
        missing += " areaCode";
      }
      if (this.city == null) {
        missing += " city";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_ResultVNCode(
          this.areaCode,
          this.city);
    }
  }

}
