/*
 * Holds one contact as an immutable record: a first name, a last name and a list of
 * RequestCPNContactDetail entries, keyed for JSON as FirstName, LastName and ContactDetail. All
 * three values are required. The nested Builder collects them, and build() reports every missing
 * one in a single IllegalStateException. The constructor throws NullPointerException for any null
 * that still reaches it. RequestContactsPhoneNumbers carries lists of these records.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

abstract class $$AutoValue_RequestCPNContact extends RequestCPNContact {

  private final String firstName;
  private final String lastName;
  private final List<RequestCPNContactDetail> contactDetail;

  $$AutoValue_RequestCPNContact(
      String firstName,
      String lastName,
      List<RequestCPNContactDetail> contactDetail) {
    // The null checks run in parameter order, so when several arguments are null only the first is
    // named, e.g. "Null firstName".
    if (firstName == null) {
      throw new NullPointerException("Null firstName");
    }
    this.firstName = firstName;
    if (lastName == null) {
      throw new NullPointerException("Null lastName");
    }
    this.lastName = lastName;
    if (contactDetail == null) {
      throw new NullPointerException("Null contactDetail");
    }
    // The list reference is kept exactly as passed. Later changes made to that list through
    // another reference show up in contactDetail(), equals and hashCode.
    this.contactDetail = contactDetail;
  }

  @SerializedName("FirstName")
  @Override
  public String firstName() {
    return firstName;
  }

  @SerializedName("LastName")
  @Override
  public String lastName() {
    return lastName;
  }

  @SerializedName("ContactDetail")
  @Override
  public List<RequestCPNContactDetail> contactDetail() {
    return contactDetail;
  }

  @Override
  public String toString() {
    return "RequestCPNContact{"
        + "firstName=" + firstName + ", "
        + "lastName=" + lastName + ", "
        + "contactDetail=" + contactDetail
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof RequestCPNContact) {
      RequestCPNContact that = (RequestCPNContact) o;
      // The fields are non-null by construction, so plain equals is used. The list comparison
      // follows List.equals: element by element, in order.
      return this.firstName.equals(that.firstName())
           && this.lastName.equals(that.lastName())
           && this.contactDetail.equals(that.contactDetail());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Uses the same multiply-by-1000003-then-XOR scheme over the three fields in declaration
    // order, with no null handling needed.
    int h = 1;
    h *= 1000003;
    h ^= this.firstName.hashCode();
    h *= 1000003;
    h ^= this.lastName.hashCode();
    h *= 1000003;
    h ^= this.contactDetail.hashCode();
    return h;
  }

  static final class Builder extends RequestCPNContact.Builder {
    private String firstName;
    private String lastName;
    private List<RequestCPNContactDetail> contactDetail;
    Builder() {
    }
    Builder(RequestCPNContact source) {
      this.firstName = source.firstName();
      this.lastName = source.lastName();
      this.contactDetail = source.contactDetail();
    }
    @Override
    public RequestCPNContact.Builder firstName(String firstName) {
      this.firstName = firstName;
      return this;
    }
    @Override
    public RequestCPNContact.Builder lastName(String lastName) {
      this.lastName = lastName;
      return this;
    }
    @Override
    public RequestCPNContact.Builder contactDetail(List<RequestCPNContactDetail> contactDetail) {
      this.contactDetail = contactDetail;
      return this;
    }
    @Override
    public RequestCPNContact build() {
      // Collects every missing name before failing. With firstName and contactDetail unset, the
      // message is "Missing required properties: firstName contactDetail". The leading space on
      // each name acts as the separator.
      String missing = "";
      if (this.firstName == null) {
        missing += " firstName";
      }
      if (this.lastName == null) {
        missing += " lastName";
      }
      if (this.contactDetail == null) {
        missing += " contactDetail";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_RequestCPNContact(
          this.firstName,
          this.lastName,
          this.contactDetail);
    }
  }

}
