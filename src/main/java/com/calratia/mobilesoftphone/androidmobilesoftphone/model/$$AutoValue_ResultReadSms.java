/*
 * Holds one SMS entry as an immutable value mapped from the JSON keys "SmsId", "Message",
 * "FromNumber", "ToNumber" and "MessageDate". All five fields are required. The constructor throws
 * a NullPointerException naming the first null field, whereas the nested Builder's build lists
 * every unset field in one IllegalStateException before it creates the concrete subclass. Because
 * the constructor rules out null, equals and hashCode cover all five fields with no null handling.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

import com.google.gson.annotations.SerializedName;

abstract class $$AutoValue_ResultReadSms extends ResultReadSms {

  private final Integer smsId;

  private final String message;

  private final String fromNumber;

  private final String toNumber;

  /**
   * messageDate is kept as a plain string with no parsing or format check, so equality is an exact
   * text comparison.
   */
  private final String messageDate;

  $$AutoValue_ResultReadSms(
          Integer smsId,
          String message,
          String fromNumber,
          String toNumber,
          String messageDate) {
    if (smsId == null) {
      throw new NullPointerException("Null smsId");
    }
    this.smsId = smsId;
    if (message == null) {
      throw new NullPointerException("Null message");
    }
    this.message = message;
    if (fromNumber == null) {
      throw new NullPointerException("Null fromNumber");
    }
    this.fromNumber = fromNumber;
    if (toNumber == null) {
      throw new NullPointerException("Null toNumber");
    }
    this.toNumber = toNumber;
    if (messageDate == null) {
      throw new NullPointerException("Null messageDate");
    }
    this.messageDate = messageDate;
  }

  @SerializedName("SmsId")
  @Override
  public Integer smsId() {
    return smsId;
  }

  @SerializedName("Message")
  @Override
  public String message() {
    return message;
  }

  @SerializedName("FromNumber")
  @Override
  public String fromNumber() {
    return fromNumber;
  }

  @SerializedName("ToNumber")
  @Override
  public String toNumber() {
    return toNumber;
  }

  @SerializedName("MessageDate")
  @Override
  public String messageDate() {
    return messageDate;
  }

  @Override
  public String toString() {
    return "ResultReadSms{"
        + "smsId=" + smsId + ", "
        + "message=" + message + ", "
        + "fromNumber=" + fromNumber + ", "
        + "toNumber=" + toNumber + ", "
        + "messageDate=" + messageDate
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ResultReadSms) {
      ResultReadSms that = (ResultReadSms) o;
      // smsId is compared with Integer.equals, by value, so two separately boxed ids of 500 match
      // even where == could fail.
      return (this.smsId.equals(that.smsId()))
           && (this.message.equals(that.message()))
           && (this.fromNumber.equals(that.fromNumber()))
           && (this.toNumber.equals(that.toNumber()))
           && (this.messageDate.equals(that.messageDate()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Computes h = (h * 1000003) ^ fieldHash over smsId, message, fromNumber, toNumber and
    // messageDate in turn. Integer's hash is its value, so an smsId of 7 gives 1000003 ^ 7 =
    // 1000004 after the first step.
    int h = 1;
    h *= 1000003;
    h ^= this.smsId.hashCode();
    h *= 1000003;
    h ^= this.message.hashCode();
    h *= 1000003;
    h ^= this.fromNumber.hashCode();
    h *= 1000003;
    h ^= this.toNumber.hashCode();
    h *= 1000003;
    h ^= this.messageDate.hashCode();
    return h;
  }

  static final class Builder extends ResultReadSms.Builder {
    /**
     * A builder that never sets smsId holds null here and fails in build rather than producing 0.
     */
    private Integer smsId;
    private String message;
    private String fromNumber;
    private String toNumber;
    private String messageDate;
    Builder() {
    }
    /**
     * Copies all five fields so a value can be rebuilt with one field changed.
     */
    Builder(ResultReadSms source) {
      this.smsId = source.smsId();
      this.message = source.message();
      this.fromNumber = source.fromNumber();
      this.toNumber = source.toNumber();
      this.messageDate = source.messageDate();
    }
    @Override
    public ResultReadSms.Builder smsId(Integer smsId) {
      this.smsId = smsId;
      return this;
    }
    @Override
    public ResultReadSms.Builder message(String message) {
      this.message = message;
      return this;
    }
    @Override
    public ResultReadSms.Builder fromNumber(String fromNumber) {
      this.fromNumber = fromNumber;
      return this;
    }
    @Override
    public ResultReadSms.Builder toNumber(String toNumber) {
      this.toNumber = toNumber;
      return this;
    }
    @Override
    public ResultReadSms.Builder messageDate(String messageDate) {
      this.messageDate = messageDate;
      return this;
    }
    @Override
    public ResultReadSms build() {
      // With only fromNumber and toNumber unset, the thrown message reads "Missing required
      // properties: fromNumber toNumber".
      String missing = "";
      if (this.smsId == null) {
        missing += " smsId";
      }
      if (this.message == null) {
        missing += " message";
      }
      if (this.fromNumber == null) {
        missing += " fromNumber";
      }
      if (this.toNumber == null) {
        missing += " toNumber";
      }
      if (this.messageDate == null) {
        missing += " messageDate";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_ResultReadSms(
          this.smsId,
          this.message,
          this.fromNumber,
          this.toNumber,
          this.messageDate);
    }
  }

}
