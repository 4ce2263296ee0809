/*
 * Holds a marketing record reply mapped from the JSON keys "ID", "Name", "StyleName", "Type" and
 * "isAvailable" through SerializedName. id and isAvailable are required and the other three may be
 * null. The constructor, the nested Builder's build check, equals and hashCode all keep to that
 * split. The Builder gathers values, verifies the two required ones and passes everything to the
 * concrete subclass constructor.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

abstract class $$AutoValue_ResultMarketingCS extends ResultMarketingCS {

  private final String id;

  private final String name;

  private final String styleName;

  private final String type;

  private final Boolean isAvailable;

  $$AutoValue_ResultMarketingCS(
          String id,
          @Nullable String name,
          @Nullable String styleName,
          @Nullable String type,
          Boolean isAvailable) {
    // id is checked first and isAvailable last, with the three optional strings stored in between
    // without checks.
    if (id == null) {
      throw new NullPointerException("Null id");
    }
    this.id = id;
    this.name = name;
    this.styleName = styleName;
    this.type = type;
    if (isAvailable == null) {
      throw new NullPointerException("Null isAvailable");
    }
    this.isAvailable = isAvailable;
  }

  @SerializedName("ID")
  @Override
  public String id() {
    return id;
  }

  @SerializedName("Name")
  @Override
  @Nullable public String name() {
    return name;
  }

  @SerializedName("StyleName")
  @Override
  @Nullable public String styleName() {
    return styleName;
  }

  @SerializedName("Type")
  @Override
  @Nullable public String type() {
    return type;
  }

  /**
   * Unlike the other keys this one starts in lower case, so it matches a JSON key written exactly
   * "isAvailable".
   */
  @SerializedName("isAvailable")
  @Override
  public Boolean isAvailable() {
    return isAvailable;
  }

  @Override
  public String toString() {
    return "ResultMarketingCS{"
        + "id=" + id + ", "
        + "name=" + name + ", "
        + "styleName=" + styleName + ", "
        + "type=" + type + ", "
        + "isAvailable=" + isAvailable
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ResultMarketingCS) {
      ResultMarketingCS that = (ResultMarketingCS) o;
      // Required fields use plain equals. Optional ones treat two nulls as equal, and a null
      // against a value as different.
      return (this.id.equals(that.id()))
           && ((this.name == null) ? (that.name() == null) : this.name.equals(that.name()))
           && ((this.styleName == null) ? (that.styleName() == null) : this.styleName.equals(that.styleName()))
           && ((this.type == null) ? (that.type() == null) : this.type.equals(that.type()))
           && (this.isAvailable.equals(that.isAvailable()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Mixed as h = (h * 1000003) ^ fieldHash over the five fields in order. A null optional field
    // adds 0, so a null name and a name whose hash is 0 hash alike, though equals still tells them
    // apart.
    int h = 1;
    h *= 1000003;
    h ^= this.id.hashCode();
    h *= 1000003;
    h ^= (name == null) ? 0 : this.name.hashCode();
    h *= 1000003;
    h ^= (styleName == null) ? 0 : this.styleName.hashCode();
    h *= 1000003;
    h ^= (type == null) ? 0 : this.type.hashCode();
    h *= 1000003;
    h ^= this.isAvailable.hashCode();
    return h;
  }

  static final class Builder extends ResultMarketingCS.Builder {
    private String id;
    private String name;
    private String styleName;
    private String type;
    private Boolean isAvailable;
    Builder() {
    }
    /**
     * Copies every field from source, including nulls in the optional ones.
     */
    Builder(ResultMarketingCS source) {
      this.id = source.id();
      this.name = source.name();
      this.styleName = source.styleName();
      this.type = source.type();
      this.isAvailable = source.isAvailable();
    }
    @Override
    public ResultMarketingCS.Builder id(String id) {
      this.id = id;
      return this;
    }
    @Override
    public ResultMarketingCS.Builder name(@Nullable String name) {
      this.name = name;
      return this;
    }
    @Override
    public ResultMarketingCS.Builder styleName(@Nullable String styleName) {
      this.styleName = styleName;
      return this;
    }
    @Override
    public ResultMarketingCS.Builder type(@Nullable String type) {
      this.type = type;
      return this;
    }
    @Override
    public ResultMarketingCS.Builder isAvailable(Boolean isAvailable) {
      this.isAvailable = isAvailable;
      return this;
    }
    @Override
    public ResultMarketingCS build() {
      // Both required names are reported together: with neither set the message is "Missing
      // required properties: id isAvailable".
      String missing = "";
      if (this.id == null) {
        missing += " id";
      }
      if (this.isAvailable == null) {
        missing += " isAvailable";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_ResultMarketingCS(
          this.id,
          this.name,
          this.styleName,
          this.type,
          this.isAvailable);
    }
  }

}
