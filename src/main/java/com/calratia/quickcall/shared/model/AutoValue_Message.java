/*
 * Immutable message record behind Message. The nested Builder gathers up to eleven properties,
 * build() insists only that isRead was set, and the private constructor copies them into final
 * fields that the accessors return unchanged. equals, hashCode and toString are all derived from
 * the same eleven fields, so two messages built from the same values compare equal and hash alike.
 * Every property except isRead may be null.
 */
package com.calratia.quickcall.shared.model;

import com.google.j2objc.annotations.ObjectiveCName;

import java.util.Date;

import javax.annotation.Nullable;

final class AutoValue_Message extends Message {

  private final String id;
  private final String text;
  private final Type type;
  private final State state;
  private final String destinationNumber;
  private final String phoneNumber;
  private final Date sentTime;
  private final boolean isRead;
  private final Direction direction;
  private final Date createdAt;
  private final Date updatedAt;

  /**
   * No checks here: nulls are accepted for every reference field, so callers must handle null from
   * any accessor except isRead.
   */
  private AutoValue_Message(
      @Nullable String id,
      @Nullable String text,
      @Nullable Type type,
      @Nullable State state,
      @Nullable String destinationNumber,
      @Nullable String phoneNumber,
      @Nullable Date sentTime,
      boolean isRead,
      @Nullable Direction direction,
      @Nullable Date createdAt,
      @Nullable Date updatedAt) {
    this.id = id;
    this.text = text;
    this.type = type;
    this.state = state;
    this.destinationNumber = destinationNumber;
    this.phoneNumber = phoneNumber;
    this.sentTime = sentTime;
    this.isRead = isRead;
    this.direction = direction;
    this.createdAt = createdAt;
    this.updatedAt = updatedAt;
  }

  @Override
  @Nullable
  @ObjectiveCName("id")
  public String id() {
    return id;
  }

  @Override
  @Nullable
  @ObjectiveCName("text")
  public String text() {
    return text;
  }

  @Override
  @Nullable
  @ObjectiveCName("type")
  public Type type() {
    return type;
  }

  @Override
  @Nullable
  @ObjectiveCName("state")
  public State state() {
    return state;
  }

  @Override
  @Nullable
  @ObjectiveCName("destinationNumber")
  public String destinationNumber() {
    return destinationNumber;
  }

  @Override
  @Nullable
  @ObjectiveCName("phoneNumber")
  public String phoneNumber() {
    return phoneNumber;
  }

  @Override
  @Nullable
  @ObjectiveCName("sentTime")
  public Date sentTime() {
    return sentTime;
  }

  @Override
  @ObjectiveCName("isRead")
  public boolean isRead() {
    return isRead;
  }

  @Override
  @Nullable
  @ObjectiveCName("direction")
  public Direction direction() {
    return direction;
  }

  @Override
  @Nullable
  @ObjectiveCName("createdAt")
  public Date createdAt() {
    return createdAt;
  }

  @Override
  @Nullable
  @ObjectiveCName("updatedAt")
  public Date updatedAt() {
    return updatedAt;
  }

  @Override
  public String toString() {
    // Null fields print as the word null, and enums print by constant name, for example type=SMS.
    return "Message{"
        + "id=" + id + ", "
        + "text=" + text + ", "
        + "type=" + type + ", "
        + "state=" + state + ", "
        + "destinationNumber=" + destinationNumber + ", "
        + "phoneNumber=" + phoneNumber + ", "
        + "sentTime=" + sentTime + ", "
        + "isRead=" + isRead + ", "
        + "direction=" + direction + ", "
        + "createdAt=" + createdAt + ", "
        + "updatedAt=" + updatedAt
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof Message) {
      Message that = (Message) o;
      // Each reference field is compared null-safely: two nulls match, but a null and a value do
      // not. Comparison goes through the other object's accessors, so any Message implementation
      // with the same values is equal.
      return (this.id == null ? that.id() == null : this.id.equals(that.id()))
           && (this.text == null ? that.text() == null : this.text.equals(that.text()))
           && (this.type == null ? that.type() == null : this.type.equals(that.type()))
           && (this.state == null ? that.state() == null : this.state.equals(that.state()))
           && (this.destinationNumber == null ? that.destinationNumber() == null : this.destinationNumber.equals(that.destinationNumber()))
           && (this.phoneNumber == null ? that.phoneNumber() == null : this.phoneNumber.equals(that.phoneNumber()))
           && (this.sentTime == null ? that.sentTime() == null : this.sentTime.equals(that.sentTime()))
           && (this.isRead == that.isRead())
           && (this.direction == null ? that.direction() == null : this.direction.equals(that.direction()))
           && (this.createdAt == null ? that.createdAt() == null : this.createdAt.equals(that.createdAt()))
           && (this.updatedAt == null ? that.updatedAt() == null : this.updatedAt.equals(that.updatedAt()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each step multiplies by the prime 1000003 and XORs in one field's hash, so field order
    // matters: swapping the id and text values gives a different hash. Null fields contribute 0.
    int h = 1;
    h *= 1000003;
    h ^= (id == null) ? 0 : id.hashCode();
    h *= 1000003;
    h ^= (text == null) ? 0 : text.hashCode();
    h *= 1000003;
    // Enum hashCode is identity-based, so this value can differ between runs and should not be
    // stored.
    h ^= (type == null) ? 0 : type.hashCode();
    h *= 1000003;
    h ^= (state == null) ? 0 : state.hashCode();
    h *= 1000003;
    h ^= (destinationNumber == null) ? 0 : destinationNumber.hashCode();
    h *= 1000003;
    h ^= (phoneNumber == null) ? 0 : phoneNumber.hashCode();
    h *= 1000003;
    h ^= (sentTime == null) ? 0 : sentTime.hashCode();
    h *= 1000003;
    // 1231 and 1237 are the values Boolean.hashCode uses for true and false.
    h ^= isRead ? 1231 : 1237;
    h *= 1000003;
    h ^= (direction == null) ? 0 : direction.hashCode();
    h *= 1000003;
    h ^= (createdAt == null) ? 0 : createdAt.hashCode();
    h *= 1000003;
    h ^= (updatedAt == null) ? 0 : updatedAt.hashCode();
    return h;
  }

  /**
   * Mutable and not synchronized; each setter overwrites the previous value and returns the same
   * builder for chaining.
   */
  static final class Builder extends Message.Builder {
    private String id;
    private String text;
    private Type type;
    private State state;
    private String destinationNumber;
    private String phoneNumber;
    private Date sentTime;
    /**
     * Boxed so build() can detect that isRead was never set; Message.builder() presets it to
     * false.
     */
    private Boolean isRead;
    private Direction direction;
    private Date createdAt;
    private Date updatedAt;
    Builder() {
    }
    /**
     * Copies every property from an existing message, including isRead, so a builder made this way
     * always passes the build() check.
     */
    Builder(Message source) {
      this.id = source.id();
      this.text = source.text();
      this.type = source.type();
      this.state = source.state();
      this.destinationNumber = source.destinationNumber();
      this.phoneNumber = source.phoneNumber();
      this.sentTime = source.sentTime();
      this.isRead = source.isRead();
      this.direction = source.direction();
      this.createdAt = source.createdAt();
      this.updatedAt = source.updatedAt();
    }
    @Override
    public Message.Builder id(String id) {
      this.id = id;
      return this;
    }
    @Override
    public Message.Builder text(String text) {
      this.text = text;
      return this;
    }
    @Override
    public Message.Builder type(Type type) {
      this.type = type;
      return this;
    }
    @Override
    public Message.Builder state(State state) {
      this.state = state;
      return this;
    }
    @Override
    public Message.Builder destinationNumber(String destinationNumber) {
      this.destinationNumber = destinationNumber;
      return this;
    }
    @Override
    public Message.Builder phoneNumber(String phoneNumber) {
      this.phoneNumber = phoneNumber;
      return this;
    }
    @Override
    public Message.Builder sentTime(Date sentTime) {
      this.sentTime = sentTime;
      return this;
    }
    @Override
    public Message.Builder isRead(boolean isRead) {
      this.isRead = isRead;
      return this;
    }
    @Override
    public Message.Builder direction(Direction direction) {
      this.direction = direction;
      return this;
    }
    @Override
    public Message.Builder createdAt(Date createdAt) {
      this.createdAt = createdAt;
      return this;
    }
    @Override
    public Message.Builder updatedAt(Date updatedAt) {
      this.updatedAt = updatedAt;
      return this;
    }
    @Override
    public Message build() {
      // isRead is the only required property here. A builder from the no-argument constructor that
      // never calls isRead fails with "Missing required properties: isRead".
      String missing = "";
      if (this.isRead == null) {
        missing += " isRead";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Each call creates a new instance, so the builder can be reused after changing a field.
      return new AutoValue_Message(
          this.id,
          this.text,
          this.type,
          this.state,
          this.destinationNumber,
          this.phoneNumber,
          this.sentTime,
          this.isRead,
          this.direction,
          this.createdAt,
          this.updatedAt);
    }
  }

}
