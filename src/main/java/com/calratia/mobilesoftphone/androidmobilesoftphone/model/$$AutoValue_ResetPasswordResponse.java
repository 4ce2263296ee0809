/*
 * Holds an immutable response with a message, a code, a numeric customer ID and an email, each
 * optional, keyed as Message, Code, CustID and Email. The nested Builder fills any subset of
 * these, and build() passes them straight to AutoValue_ResetPasswordResponse without checks.
 * equals and hashCode treat null as an ordinary value, so two responses with every field null are
 * equal.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

abstract class $$AutoValue_ResetPasswordResponse extends ResetPasswordResponse {

  private final String message;
  private final String code;
  private final Integer custID;
  private final String email;

  /**
   * Stores all four arguments as given, including nulls.
   */
  $$AutoValue_ResetPasswordResponse(
      @Nullable String message,
      @Nullable String code,
      @Nullable Integer custID,
      @Nullable String email) {
    this.message = message;
    this.code = code;
    this.custID = custID;
    this.email = email;
  }

  @SerializedName("Message")
  @Nullable
  @Override
  public String message() {
    return message;
  }

  @SerializedName("Code")
  @Nullable
  @Override
  public String code() {
    return code;
  }

  @SerializedName("CustID")
  @Nullable
  @Override
  public Integer custID() {
    return custID;
  }

  @SerializedName("Email")
  @Nullable
  @Override
  public String email() {
    return email;
  }

  @Override
  public String toString() {
    return "ResetPasswordResponse{"
        + "message=" + message + ", "
        + "code=" + code + ", "
        + "custID=" + custID + ", "
        + "email=" + email
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ResetPasswordResponse) {
      ResetPasswordResponse that = (ResetPasswordResponse) o;
      // custID is a boxed Integer compared with equals, so 5 matches 5 even when the two Integer
      // objects are different instances.
      return ((this.message == null) ? (that.message() == null) : this.message.equals(that.message()))
           && ((this.code == null) ? (that.code() == null) : this.code.equals(that.code()))
           && ((this.custID == null) ? (that.custID() == null) : this.custID.equals(that.custID()))
           && ((this.email == null) ? (that.email() == null) : this.email.equals(that.email()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Integer.hashCode is the int value itself, so a custID of 42 XORs 42 into h at its step. A
    // null custID contributes 0, the same as a custID of 0, even though equals tells those two
    // apart.
    int h = 1;
    h *= 1000003;
    h ^= (this.message == null) ? 0 : this.message.hashCode();
    h *= 1000003;
    h ^= (this.code == null) ? 0 : this.code.hashCode();
    h *= 1000003;
    h ^= (this.custID == null) ? 0 : this.custID.hashCode();
    h *= 1000003;
    h ^= (this.email == null) ? 0 : this.email.hashCode();
    return h;
  }

  static final class Builder extends ResetPasswordResponse.Builder {
    private String message;
    private String code;
    private Integer custID;
    private String email;
    Builder() {
    }
    /**
     * Copies the four values from source as they are, nulls included.
     */
    Builder(ResetPasswordResponse source) {
      this.message = source.message();
      this.code = source.code();
      this.custID = source.custID();
      this.email = source.email();
    }
    @Override
    public ResetPasswordResponse.Builder message(@Nullable String message) {
      this.message = message;
      return this;
    }
    @Override
    public ResetPasswordResponse.Builder code(@Nullable String code) {
      this.code = code;
      return this;
    }
    @Override
    public ResetPasswordResponse.Builder custID(@Nullable Integer custID) {
      this.custID = custID;
      return this;
    }
    @Override
    public ResetPasswordResponse.Builder email(@Nullable String email) {
      this.email = email;
      return this;
    }
    /**
     * No field is required, so this never throws, and any field never set comes out null.
     */
    @Override
    public ResetPasswordResponse build() {
      return new AutoValue_ResetPasswordResponse(
          this.message,
          this.code,
          this.custID,
          this.email);
    }
  }

}
