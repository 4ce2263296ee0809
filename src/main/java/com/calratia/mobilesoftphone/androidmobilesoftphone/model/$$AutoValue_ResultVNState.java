/*
 * Holds a state name, an int code and a country name, and bases equals and hashCode on the three
 * in declaration order. The nested Builder confirms each one was set before calling the
 * AutoValue_ResultVNState constructor, and any unset name lands in a single IllegalStateException.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

import com.google.gson.annotations.SerializedName;

/**
 * Immutable value: state, countryCode and countryName are all required. No toString here, since
 * ResultVNState declares its own.
 */
abstract class $$AutoValue_ResultVNState extends ResultVNState {

  private final String state;

  private final int countryCode;

  private final String countryName;

  /**
   * state and countryName are null-checked in that order, each throwing NullPointerException with
   * its own name; the int needs no check.
   */
  $$AutoValue_ResultVNState(
      String state,
      int countryCode,
      String countryName) {
    if (state == null) {
      throw new NullPointerException("Null state");
    }
    this.state = state;
    this.countryCode = countryCode;
    if (countryName == null) {
      throw new NullPointerException("Null countryName");
    }
    this.countryName = countryName;
  }

  @SerializedName("State")
  @Override
  public String state() {
    return state;
  }

  @SerializedName("CountryCode")
  @Override
  public int countryCode() {
    return countryCode;
  }

  /**
   * Maps to the JSON member "Country", whose name differs from the accessor countryName().
   */
  @SerializedName("Country")
  @Override
  public String countryName() {
    return countryName;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ResultVNState) {
      ResultVNState that = (ResultVNState) o;
      return (this.state.equals(that.state()))
           && (this.countryCode == that.countryCode())
           && (this.countryName.equals(that.countryName()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= this.state.hashCode();
    h *= 1000003;
    // The int is mixed in unchanged rather than through a hashCode call.
    h ^= this.countryCode;
    h *= 1000003;
    h ^= this.countryName.hashCode();
    return h;
  }

  static final class Builder extends ResultVNState.Builder {
    private String state;
    /**
     * Boxed so that an unset code stays null and fails build(), while an explicit 0 passes.
     */
    private Integer countryCode;
    private String countryName;
    Builder() {
    }
    /**
     * Every value copied here is non-null, so a builder made from an existing value passes build()
     * unchanged.
     */
    Builder(ResultVNState source) {
      this.state = source.state();
      this.countryCode = source.countryCode();
      this.countryName = source.countryName();
    }
    @Override
    public ResultVNState.Builder state(String state) {
      this.state = state;
      return this;
    }
    @Override
    public ResultVNState.Builder countryCode(int countryCode) {
      this.countryCode = countryCode;
      return this;
    }
    @Override
    public ResultVNState.Builder countryName(String countryName) {
      this.countryName = countryName;
      return this;
    }
    @Override
    public ResultVNState build() {
      String missing = "";
      if (this.state == null) {
        missing += " state";
      }
      if (this.countryCode == null) {
        missing += " countryCode";
      }
      if (this.countryName == null) {
        missing += " countryName";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_ResultVNState(
          this.state,
          this.countryCode,
          this.countryName);
    }
  }

}
