/*
 * Wraps one required list of RequestCPNContact as an immutable value, keyed under the JSON name
 * ContactsPhoneNumbers. The Builder takes the list, build() rejects a missing list with
 * IllegalStateException, and the constructor rejects null with NullPointerException.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

abstract class $$AutoValue_RequestContactsPhoneNumbers extends RequestContactsPhoneNumbers {

  private final List<RequestCPNContact> contactsPhoneNumbers;

  $$AutoValue_RequestContactsPhoneNumbers(
      List<RequestCPNContact> contactsPhoneNumbers) {
    if (contactsPhoneNumbers == null) {
      throw new NullPointerException("Null contactsPhoneNumbers");
    }
    // An empty list is accepted, since only null is rejected. The list is stored by reference, not
    // copied.
    this.contactsPhoneNumbers = contactsPhoneNumbers;
  }

  @SerializedName("ContactsPhoneNumbers")
  @Override
  public List<RequestCPNContact> contactsPhoneNumbers() {
    return contactsPhoneNumbers;
  }

  @Override
  public String toString() {
    return "RequestContactsPhoneNumbers{"
        + "contactsPhoneNumbers=" + contactsPhoneNumbers
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof RequestContactsPhoneNumbers) {
      RequestContactsPhoneNumbers that = (RequestContactsPhoneNumbers) o;
      // Delegates entirely to List.equals, so two wrappers are equal when their lists hold equal
      // contacts in the same order.
      return this.contactsPhoneNumbers.equals(that.contactsPhoneNumbers());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // With an empty list, List.hashCode is 1, so h = 1000003 ^ 1 = 1000002.
    int h = 1;
    h *= 1000003;
    h ^= this.contactsPhoneNumbers.hashCode();
    return h;
  }

  static final class Builder extends RequestContactsPhoneNumbers.Builder {
    private List<RequestCPNContact> contactsPhoneNumbers;
    Builder() {
    }
    Builder(RequestContactsPhoneNumbers source) {
      this.contactsPhoneNumbers = source.contactsPhoneNumbers();
    }
    @Override
    public RequestContactsPhoneNumbers.Builder contactsPhoneNumbers(List<RequestCPNContact> contactsPhoneNumbers) {
      this.contactsPhoneNumbers = contactsPhoneNumbers;
      return this;
    }
    @Override
    public RequestContactsPhoneNumbers build() {
      // Here the missing text can only be empty or " contactsPhoneNumbers".
      String missing = "";
      if (this.contactsPhoneNumbers == null) {
        missing += " contactsPhoneNumbers";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_RequestContactsPhoneNumbers(
          this.contactsPhoneNumbers);
    }
  }

}
