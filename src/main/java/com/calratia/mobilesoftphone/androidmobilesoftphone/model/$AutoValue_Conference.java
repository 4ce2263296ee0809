/*
 * Holds the four values of a conference in final fields set once by the constructor. The
 * constructor throws NullPointerException for a null number, name or owned, and lets confid be
 * null. The nested Builder collects values through chained setters that check nothing. Its build
 * method gathers every missing required name into one IllegalStateException before it constructs
 * an AutoValue_Conference. equals, hashCode and toString read the same four fields, so two equal
 * objects also hash alike.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

/**
 * Immutable conference row. Only confid may be null; number, name and owned are required.
 */
abstract class $AutoValue_Conference extends Conference {

  private final Long confid;

  private final String number;

  private final String name;

  private final Long owned;

  $AutoValue_Conference(
      @Nullable Long confid,
      String number,
      String name,
      Long owned) {
    this.confid = confid;
    // These checks run here as well as in build, so a direct constructor call with a null fails at
    // once instead of storing a null that equals and hashCode would dereference.
    if (number == null) {
      throw new NullPointerException("Null number");
    }
    this.number = number;
    if (name == null) {
      throw new NullPointerException("Null name");
    }
    this.name = name;
    if (owned == null) {
      throw new NullPointerException("Null owned");
    }
    this.owned = owned;
  }

  @SerializedName("confid")
  @Override
  @Nullable
  public Long confid() {
    return confid;
  }

  @SerializedName("number")
  @Override
  public String number() {
    return number;
  }

  @SerializedName("name")
  @Override
  public String name() {
    return name;
  }

  @SerializedName("owned")
  @Override
  public Long owned() {
    return owned;
  }

  @Override
  public String toString() {
    return "Conference{"
        + "confid=" + confid + ", "
        + "number=" + number + ", "
        + "name=" + name + ", "
        + "owned=" + owned
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof Conference) {
      Conference that = (Conference) o;
      // Reads the other side through its accessors, so any Conference subclass can compare equal;
      // a null confid matches only another null confid.
      return ((this.confid == null) ? (that.confid() == null) : this.confid.equals(that.confid()))
           && (this.number.equals(that.number()))
           && (this.name.equals(that.name()))
           && (this.owned.equals(that.owned()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Multiplies by 1000003 before XOR-ing in each field in declaration order, so field order
    // counts; a null confid adds 0, and overflow simply wraps in int arithmetic.
    int h = 1;
    h *= 1000003;
    h ^= (confid == null) ? 0 : this.confid.hashCode();
    h *= 1000003;
    h ^= this.number.hashCode();
    h *= 1000003;
    h ^= this.name.hashCode();
    h *= 1000003;
    h ^= this.owned.hashCode();
    return h;
  }

  static final class Builder extends Conference.Builder {
    private Long confid;
    private String number;
    private String name;
    private Long owned;
    Builder() {
    }
    /**
     * Starts from an existing Conference's four values, so a changed copy can be built.
     */
    Builder(Conference source) {
      this.confid = source.confid();
      this.number = source.number();
      this.name = source.name();
      this.owned = source.owned();
    }
    @Override
    public Conference.Builder confid(@Nullable Long confid) {
      this.confid = confid;
      return this;
    }
    @Override
    public Conference.Builder number(String number) {
      this.number = number;
      return this;
    }
    @Override
    public Conference.Builder name(String name) {
      this.name = name;
      return this;
    }
    @Override
    public Conference.Builder owned(Long owned) {
      this.owned = owned;
      return this;
    }
    @Override
    public Conference build() {
      // Each absent required property appends its name; for example, with number and owned unset
      // the message reads "Missing required properties: number owned". confid is never checked.
      String missing = "";
      if (this.number == null) {
        missing += " number";
      }
      if (this.name == null) {
        missing += " name";
      }
      if (this.owned == null) {
        missing += " owned";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_Conference(
          this.confid,
          this.number,
          this.name,
          this.owned);
    }
  }

}
