/*
 * Holds one contact field type and its value as an immutable pair, both required strings, keyed as
 * ContactFieldType and ContactFieldValue for JSON. RequestCPNContact carries a list of these
 * pairs. The nested Builder gathers the two values, and build() refuses to create an instance
 * until both are set.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

import com.google.gson.annotations.SerializedName;

abstract class $$AutoValue_RequestCPNContactDetail extends RequestCPNContactDetail {

  private final String contactFieldType;
  private final String contactFieldValue;

  $$AutoValue_RequestCPNContactDetail(
      String contactFieldType,
      String contactFieldValue) {
    // Guards direct construction against nulls. Through the Builder this check cannot fail,
    // because build() has already tested both values.
    if (contactFieldType == null) {
      throw new NullPointerException("Null contactFieldType");
    }
    this.contactFieldType = contactFieldType;
    if (contactFieldValue == null) {
      throw new NullPointerException("Null contactFieldValue");
    }
    this.contactFieldValue = contactFieldValue;
  }

  @SerializedName("ContactFieldType")
  @Override
  public String contactFieldType() {
    return contactFieldType;
  }

  @SerializedName("ContactFieldValue")
  @Override
  public String contactFieldValue() {
    return contactFieldValue;
  }

  @Override
  public String toString() {
    return "RequestCPNContactDetail{"
        + "contactFieldType=" + contactFieldType + ", "
        + "contactFieldValue=" + contactFieldValue
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof RequestCPNContactDetail) {
      RequestCPNContactDetail that = (RequestCPNContactDetail) o;
      return this.contactFieldType.equals(that.contactFieldType())
           && this.contactFieldValue.equals(that.contactFieldValue());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // h goes from 1 to 1000003, XORs in the type hash, is multiplied by 1000003 again, then XORs
    // in the value hash. Swapping type and value generally changes the result, because the first
    // hash is multiplied once more.
    int h = 1;
    h *= 1000003;
    h ^= this.contactFieldType.hashCode();
    h *= 1000003;
    h ^= this.contactFieldValue.hashCode();
    return h;
  }

  static final class Builder extends RequestCPNContactDetail.Builder {
    private String contactFieldType;
    private String contactFieldValue;
    Builder() {
    }
    Builder(RequestCPNContactDetail source) {
      this.contactFieldType = source.contactFieldType();
      this.contactFieldValue = source.contactFieldValue();
    }
    @Override
    public RequestCPNContactDetail.Builder contactFieldType(String contactFieldType) {
      this.contactFieldType = contactFieldType;
      return this;
    }
    @Override
    public RequestCPNContactDetail.Builder contactFieldValue(String contactFieldValue) {
      this.contactFieldValue = contactFieldValue;
      return this;
    }
    @Override
    public RequestCPNContactDetail build() {
      // With only contactFieldValue set, the message is "Missing required properties:
      // contactFieldType".
      String missing = "";
      if (this.contactFieldType == null) {
        missing += " contactFieldType";
      }
      if (this.contactFieldValue == null) {
        missing += " contactFieldValue";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_RequestCPNContactDetail(
          this.contactFieldType,
          this.contactFieldValue);
    }
  }

}
