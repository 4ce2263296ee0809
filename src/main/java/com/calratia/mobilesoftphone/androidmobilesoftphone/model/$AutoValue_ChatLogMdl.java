/*
 * Holds one record of fifteen columns, nine numeric ones as boxed Long and six as String, each
 * read through an accessor that names its JSON member. The constructor refuses null for every
 * column, checked in parameter order, which lets equals, hashCode and toString dereference fields
 * without guards. The nested Builder gathers columns one setter call at a time. Its build() lists
 * every column still null in a single IllegalStateException, or else passes all fifteen in
 * declaration order to the AutoValue_ChatLogMdl constructor.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

import com.google.gson.annotations.SerializedName;

/**
 * Immutable chat row. ChatLogMdl redeclares every column getter without @Nullable, so all fifteen
 * properties are required.
 */
abstract class $AutoValue_ChatLogMdl extends ChatLogMdl {

  /**
   * The numeric columns are boxed Long even though nulls are refused, so comparisons must use
   * equals. With ==, two equal values outside the small range Long caches would compare as
   * different objects.
   */
  private final Long id;

  private final Long cust_Id;

  private final Long direction;

  private final String dst_Number;

  private final Long is_Read;

  private final String msg_Text;

  private final Long msg_Time;

  private final String origin_number;

  private final Long user_id;

  private final String data2;

  private final Long send_success;

  private final Long msg_type;

  private final Long data_type;

  private final String msg_data;

  private final String data3;

  /**
   * Fifteen adjacent parameters share only two types, so swapping two Longs or two Strings still
   * compiles; the order must match both the field list and the argument list in build(). The first
   * null argument stops construction with a NullPointerException naming it.
   */
  $AutoValue_ChatLogMdl(
      Long id,
      Long cust_Id,
      Long direction,
      String dst_Number,
      Long is_Read,
      String msg_Text,
      Long msg_Time,
      String origin_number,
      Long user_id,
      String data2,
      Long send_success,
      Long msg_type,
      Long data_type,
      String msg_data,
      String data3) {
    if (id == null) {
      throw new NullPointerException("Null id");
    }
    this.id = id;
    if (cust_Id == null) {
      throw new NullPointerException("Null cust_Id");
    }
    this.cust_Id = cust_Id;
    if (direction == null) {
      throw new NullPointerException("Null direction");
    }
    this.direction = direction;
    if (dst_Number == null) {
      throw new NullPointerException("Null dst_Number");
    }
    this.dst_Number = dst_Number;
    if (is_Read == null) {
      throw new NullPointerException("Null is_Read");
    }
    this.is_Read = is_Read;
    if (msg_Text == null) {
      throw new NullPointerException("Null msg_Text");
    }
    this.msg_Text = msg_Text;
    if (msg_Time == null) {
      throw new NullPointerException("Null msg_Time");
    }
    this.msg_Time = msg_Time;
    if (origin_number == null) {
      throw new NullPointerException("Null origin_number");
    }
    this.origin_number = origin_number;
    if (user_id == null) {
      throw new NullPointerException("Null user_id");
    }
    this.user_id = user_id;
    if (data2 == null) {
      throw new NullPointerException("Null data2");
    }
    this.data2 = data2;
    if (send_success == null) {
      throw new NullPointerException("Null send_success");
    }
    this.send_success = send_success;
    if (msg_type == null) {
      throw new NullPointerException("Null msg_type");
    }
    this.msg_type = msg_type;
    if (data_type == null) {
      throw new NullPointerException("Null data_type");
    }
    this.data_type = data_type;
    if (msg_data == null) {
      throw new NullPointerException("Null msg_data");
    }
    this.msg_data = msg_data;
    if (data3 == null) {
      throw new NullPointerException("Null data3");
    }
    this.data3 = data3;
  }

  @SerializedName("ID")
  @Override
  public Long id() {
    return id;
  }

  @SerializedName("CUST_ID")
  @Override
  public Long cust_Id() {
    return cust_Id;
  }

  @SerializedName("DIRECTION")
  @Override
  public Long direction() {
    return direction;
  }

  @SerializedName("DST_NUMBER")
  @Override
  public String dst_Number() {
    return dst_Number;
  }

  @SerializedName("IS_READ")
  @Override
  public Long is_Read() {
    return is_Read;
  }

  @SerializedName("MSG_TEXT")
  @Override
  public String msg_Text() {
    return msg_Text;
  }

  @SerializedName("MSG_TIME")
  @Override
  public Long msg_Time() {
    return msg_Time;
  }

  /**
   * The key "ORIGIN_Number" is written in mixed case, unlike the upper-case keys on the other
   * columns.
   */
  @SerializedName("ORIGIN_Number")
  @Override
  public String origin_number() {
    return origin_number;
  }

  @SerializedName("USER_ID")
  @Override
  public Long user_id() {
    return user_id;
  }

  @SerializedName("DATA2")
  @Override
  public String data2() {
    return data2;
  }

  @SerializedName("SEND_SUCCESS")
  @Override
  public Long send_success() {
    return send_success;
  }

  @SerializedName("MSG_TYPE")
  @Override
  public Long msg_type() {
    return msg_type;
  }

  @SerializedName("DATA_TYPE")
  @Override
  public Long data_type() {
    return data_type;
  }

  @SerializedName("MSG_DATA")
  @Override
  public String msg_data() {
    return msg_data;
  }

  @SerializedName("DATA3")
  @Override
  public String data3() {
    return data3;
  }

  /**
   * Prints every column in full, text columns included, in declaration order, for example
   * "ChatLogMdl{id=1, cust_Id=2, direction=...}".
   */
  @Override
  public String toString() {
    return "ChatLogMdl{"
        + "id=" + id + ", "
        + "cust_Id=" + cust_Id + ", "
        + "direction=" + direction + ", "
        + "dst_Number=" + dst_Number + ", "
        + "is_Read=" + is_Read + ", "
        + "msg_Text=" + msg_Text + ", "
        + "msg_Time=" + msg_Time + ", "
        + "origin_number=" + origin_number + ", "
        + "user_id=" + user_id + ", "
        + "data2=" + data2 + ", "
        + "send_success=" + send_success + ", "
        + "msg_type=" + msg_type + ", "
        + "data_type=" + data_type + ", "
        + "msg_data=" + msg_data + ", "
        + "data3=" + data3
        + "}";
  }

  /**
   * Long.equals compares numeric values, so two separately boxed 300L columns count as equal here
   * even though == on them could be false. The chain stops at the first column that differs.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ChatLogMdl) {
      ChatLogMdl that = (ChatLogMdl) o;
      return (this.id.equals(that.id()))
           && (this.cust_Id.equals(that.cust_Id()))
           && (this.direction.equals(that.direction()))
           && (this.dst_Number.equals(that.dst_Number()))
           && (this.is_Read.equals(that.is_Read()))
           && (this.msg_Text.equals(that.msg_Text()))
           && (this.msg_Time.equals(that.msg_Time()))
           && (this.origin_number.equals(that.origin_number()))
           && (this.user_id.equals(that.user_id()))
           && (this.data2.equals(that.data2()))
           && (this.send_success.equals(that.send_success()))
           && (this.msg_type.equals(that.msg_type()))
           && (this.data_type.equals(that.data_type()))
           && (this.msg_data.equals(that.msg_data()))
           && (this.data3.equals(that.data3()));
    }
    return false;
  }

  /**
   * Long.hashCode folds the 64-bit value into 32 bits as (int)(value ^ (value >>> 32)), so a
   * msg_Time of 5 contributes 5. Each column then goes through the same multiply-by-1000003 and
   * XOR step, in the same order equals uses.
   */
  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= this.id.hashCode();
    h *= 1000003;
    h ^= this.cust_Id.hashCode();
    h *= 1000003;
    h ^= this.direction.hashCode();
    h *= 1000003;
    h ^= this.dst_Number.hashCode();
    h *= 1000003;
    h ^= this.is_Read.hashCode();
    h *= 1000003;
    h ^= this.msg_Text.hashCode();
    h *= 1000003;
    h ^= this.msg_Time.hashCode();
    h *= 1000003;
    h ^= this.origin_number.hashCode();
    h *= 1000003;
    h ^= this.user_id.hashCode();
    h *= 1000003;
    h ^= this.data2.hashCode();
    h *= 1000003;
    h ^= this.send_success.hashCode();
    h *= 1000003;
    h ^= this.msg_type.hashCode();
    h *= 1000003;
    h ^= this.data_type.hashCode();
    h *= 1000003;
    h ^= this.msg_data.hashCode();
    h *= 1000003;
    h ^= this.data3.hashCode();
    return h;
  }

  /**
   * Setters store whatever they receive, null included, so a column can be cleared again before
   * build(); nothing is checked until build() runs.
   */
  static final class Builder extends ChatLogMdl.Builder {
    /**
     * Each field stays null until its setter is called, and build() relies on that to tell set
     * columns from unset ones.
     */
    private Long id;
    private Long cust_Id;
    private Long direction;
    private String dst_Number;
    private Long is_Read;
    private String msg_Text;
    private Long msg_Time;
    private String origin_number;
    private Long user_id;
    private String data2;
    private Long send_success;
    private Long msg_type;
    private Long data_type;
    private String msg_data;
    private String data3;
    Builder() {
    }
    /**
     * Copies all columns from an existing record. When the source came through the constructor
     * above, every copied value is non-null, so build() passes unchanged.
     */
    Builder(ChatLogMdl source) {
      this.id = source.id();
      this.cust_Id = source.cust_Id();
      this.direction = source.direction();
      this.dst_Number = source.dst_Number();
      this.is_Read = source.is_Read();
      this.msg_Text = source.msg_Text();
      this.msg_Time = source.msg_Time();
      this.origin_number = source.origin_number();
      this.user_id = source.user_id();
      this.data2 = source.data2();
      this.send_success = source.send_success();
      this.msg_type = source.msg_type();
      this.data_type = source.data_type();
      this.msg_data = source.msg_data();
      this.data3 = source.data3();
    }
    @Override
    public ChatLogMdl.Builder id(Long id) {
      this.id = id;
      return this;
    }
    @Override
    public ChatLogMdl.Builder cust_Id(Long cust_Id) {
      this.cust_Id = cust_Id;
      return this;
    }
    @Override
    public ChatLogMdl.Builder direction(Long direction) {
      this.direction = direction;
      return this;
    }
    @Override
    public ChatLogMdl.Builder dst_Number(String dst_Number) {
      this.dst_Number = dst_Number;
      return this;
    }
    @Override
    public ChatLogMdl.Builder is_Read(Long is_Read) {
      this.is_Read = is_Read;
      return this;
    }
    @Override
    public ChatLogMdl.Builder msg_Text(String msg_Text) {
      this.msg_Text = msg_Text;
      return this;
    }
    @Override
    public ChatLogMdl.Builder msg_Time(Long msg_Time) {
      this.msg_Time = msg_Time;
      return this;
    }
    @Override
    public ChatLogMdl.Builder origin_number(String origin_number) {
      this.origin_number = origin_number;
      return this;
    }
    @Override
    public ChatLogMdl.Builder user_id(Long user_id) {
      this.user_id = user_id;
      return this;
    }
    @Override
    public ChatLogMdl.Builder data2(String data2) {
      this.data2 = data2;
      return this;
    }
    @Override
    public ChatLogMdl.Builder send_success(Long send_success) {
      this.send_success = send_success;
      return this;
    }
    @Override
    public ChatLogMdl.Builder msg_type(Long msg_type) {
      this.msg_type = msg_type;
      return this;
    }
    @Override
    public ChatLogMdl.Builder data_type(Long data_type) {
      this.data_type = data_type;
      return this;
    }
    @Override
    public ChatLogMdl.Builder msg_data(String msg_data) {
      this.msg_data = msg_data;
      return this;
    }
    @Override
    public ChatLogMdl.Builder data3(String data3) {
      this.data3 = data3;
      return this;
    }
    /**
     * Every column is checked, so a fresh builder with only id set fails with a message listing
     * the other fourteen names in declaration order, starting "Missing required properties:
     * cust_Id direction dst_Number".
     */
    @Override
    public ChatLogMdl build() {
      String missing = "";
      if (this.id == null) {
        missing += " id";
      }
      if (this.cust_Id == null) {
        missing += " cust_Id";
      }
      if (this.direction == null) {
        missing += " direction";
      }
      if (this.dst_Number == null) {
        missing += " dst_Number";
      }
      if (this.is_Read == null) {
        missing += " is_Read";
      }
      if (this.msg_Text == null) {
        missing += " msg_Text";
      }
      if (this.msg_Time == null) {
        missing += " msg_Time";
      }
      if (this.origin_number == null) {
        missing += " origin_number";
      }
      if (this.user_id == null) {
        missing += " user_id";
      }
      if (this.data2 == null) {
        missing += " data2";
      }
      if (this.send_success == null) {
        missing += " send_success";
      }
      if (this.msg_type == null) {
        missing += " msg_type";
      }
      if (this.data_type == null) {
        missing += " data_type";
      }
      if (this.msg_data == null) {
        missing += " msg_data";
      }
      if (this.data3 == null) {
        missing += " data3";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_ChatLogMdl(
          this.id,
          this.cust_Id,
          this.direction,
          this.dst_Number,
          this.is_Read,
          this.msg_Text,
          this.msg_Time,
          this.origin_number,
          this.user_id,
          this.data2,
          this.send_success,
          this.msg_type,
          this.data_type,
          this.msg_data,
          this.data3);
    }
  }

}
