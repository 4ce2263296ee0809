/*
 * Schema and row plumbing for the CHAT_LOG table: column name constants, the CREATE statement, and
 * nullable accessors that models implement. A Mapper reads one cursor row into a model through a
 * Creator callback, and a Marshal collects column values into ContentValues for inserts and
 * updates. ChatLogMdl supplies the Creator and extends the Marshal. The column names in the
 * constants, the CREATE statement, the Mapper and the Marshal setters must all agree for reads and
 * writes to line up.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.squareup.sqldelight.RowMapper;

public interface ChatLogModel {
  String TABLE_NAME = "CHAT_LOG";

  String ID = "id";

  String CUST_ID = "cust_Id";

  String DIRECTION = "direction";

  String DST_NUMBER = "dst_Number";

  String IS_READ = "is_Read";

  String MSG_TEXT = "msg_Text";

  String MSG_TIME = "msg_Time";

  String ORIGIN_NUMBER = "origin_number";

  String USER_ID = "user_id";

  String DATA2 = "data2";

  String SEND_SUCCESS = "send_success";

  String MSG_TYPE = "msg_type";

  String DATA_TYPE = "data_type";

  String MSG_DATA = "msg_data";

  String DATA3 = "data3";

  /**
   * id is a plain INTEGER with no primary key or autoincrement, so the table neither assigns ids
   * nor rejects duplicates; whatever id the Marshal puts in is stored as given. Every column
   * accepts NULL.
   */
  String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " (\r\n"
      + "   " + ID + " INTEGER,\r\n"
      + "   " + CUST_ID + " INTEGER,\r\n"
      + "   " + DIRECTION + " INTEGER,\r\n"
      + "   " + DST_NUMBER + " TEXT,\r\n"
      + "   " + IS_READ + " INTEGER,\r\n"
      + "   " + MSG_TEXT + " TEXT,\r\n"
      + "   " + MSG_TIME + " INTEGER,\r\n"
      + "   " + ORIGIN_NUMBER + " TEXT,\r\n"
      + "   " + USER_ID + " INTEGER,\r\n"
      + "   " + DATA2 + " TEXT,\r\n"
      + "   " + SEND_SUCCESS + " INTEGER,\r\n"
      + "   " + MSG_TYPE + " INTEGER,\r\n"
      + "   " + DATA_TYPE + " INTEGER,\r\n"
      + "   " + MSG_DATA + " TEXT,\r\n"
      + "    " + DATA3 + " TEXT\r\n"
      + ")";

  /**
   * All fifteen accessors are nullable, since any column in this schema may hold NULL.
   */
  @Nullable
  Long id();

  @Nullable
  Long cust_Id();

  @Nullable
  Long direction();

  @Nullable
  String dst_Number();

  @Nullable
  Long is_Read();

  @Nullable
  String msg_Text();

  @Nullable
  Long msg_Time();

  @Nullable
  String origin_number();

  @Nullable
  Long user_id();

  @Nullable
  String data2();

  @Nullable
  Long send_success();

  @Nullable
  Long msg_type();

  @Nullable
  Long data_type();

  @Nullable
  String msg_data();

  @Nullable
  String data3();

  /**
   * The constructor is protected on a final class, so only code in this package can create a
   * Mapper, as ChatLogMdl.MAPPER does.
   */
  final class Mapper<T extends ChatLogModel> implements RowMapper<T> {
    private final Creator<T> creator;

    protected Mapper(Creator<T> creator) {
      this.creator = creator;
    }

    @Override
    public @NonNull T map(@NonNull Cursor cursor) {
      // Each column is looked up by name, and a NULL cell becomes a null argument, so NULL stays
      // distinct from 0 or an empty string. The query must select every column under these names,
      // because a missing name has no index to read.
      return creator.create(
        cursor.isNull(cursor.getColumnIndex(ID)) ? null : cursor.getLong(cursor.getColumnIndex(ID)),
        cursor.isNull(cursor.getColumnIndex(CUST_ID)) ? null : cursor.getLong(cursor.getColumnIndex(CUST_ID)),
        cursor.isNull(cursor.getColumnIndex(DIRECTION)) ? null : cursor.getLong(cursor.getColumnIndex(DIRECTION)),
        cursor.isNull(cursor.getColumnIndex(DST_NUMBER)) ? null : cursor.getString(cursor.getColumnIndex(DST_NUMBER)),
        cursor.isNull(cursor.getColumnIndex(IS_READ)) ? null : cursor.getLong(cursor.getColumnIndex(IS_READ)),
        cursor.isNull(cursor.getColumnIndex(MSG_TEXT)) ? null : cursor.getString(cursor.getColumnIndex(MSG_TEXT)),
        cursor.isNull(cursor.getColumnIndex(MSG_TIME)) ? null : cursor.getLong(cursor.getColumnIndex(MSG_TIME)),
        cursor.isNull(cursor.getColumnIndex(ORIGIN_NUMBER)) ? null : cursor.getString(cursor.getColumnIndex(ORIGIN_NUMBER)),
        cursor.isNull(cursor.getColumnIndex(USER_ID)) ? null : cursor.getLong(cursor.getColumnIndex(USER_ID)),
        cursor.isNull(cursor.getColumnIndex(DATA2)) ? null : cursor.getString(cursor.getColumnIndex(DATA2)),
        cursor.isNull(cursor.getColumnIndex(SEND_SUCCESS)) ? null : cursor.getLong(cursor.getColumnIndex(SEND_SUCCESS)),
        cursor.isNull(cursor.getColumnIndex(MSG_TYPE)) ? null : cursor.getLong(cursor.getColumnIndex(MSG_TYPE)),
        cursor.isNull(cursor.getColumnIndex(DATA_TYPE)) ? null : cursor.getLong(cursor.getColumnIndex(DATA_TYPE)),
        cursor.isNull(cursor.getColumnIndex(MSG_DATA)) ? null : cursor.getString(cursor.getColumnIndex(MSG_DATA)),
        cursor.isNull(cursor.getColumnIndex(DATA3)) ? null : cursor.getString(cursor.getColumnIndex(DATA3)));
    }

    /**
     * Receives the columns in CREATE_TABLE order; implementations build the concrete model from
     * them.
     */
    public interface Creator<R extends ChatLogModel> {
      R create(@Nullable Long id, @Nullable Long cust_Id, @Nullable Long direction, @Nullable String dst_Number, @Nullable Long is_Read, @Nullable String msg_Text, @Nullable Long msg_Time, @Nullable String origin_number, @Nullable Long user_id, @Nullable String data2, @Nullable Long send_success, @Nullable Long msg_type, @Nullable Long data_type, @Nullable String msg_data, @Nullable String data3);
    }
  }

  /**
   * Self-typed, so the setters return the subclass and calls on ChatLogMdl.Marshal can be chained;
   * the (T) casts hold as long as each subclass names itself as T.
   */
  class ChatLogMarshal<T extends ChatLogMarshal<T>> {
    /**
     * There is one instance per marshal. asContentValues returns this same object, so setters
     * called afterwards still change what the caller holds.
     */
    protected ContentValues contentValues = new ContentValues();

    public ChatLogMarshal() {
    }

    /**
     * Copies all fifteen properties, so nulls in the source become explicit NULL values that
     * overwrite those columns on update.
     */
    public ChatLogMarshal(ChatLogModel copy) {
      id(copy.id());
      cust_Id(copy.cust_Id());
      direction(copy.direction());
      dst_Number(copy.dst_Number());
      is_Read(copy.is_Read());
      msg_Text(copy.msg_Text());
      msg_Time(copy.msg_Time());
      origin_number(copy.origin_number());
      user_id(copy.user_id());
      data2(copy.data2());
      send_success(copy.send_success());
      msg_type(copy.msg_type());
      data_type(copy.data_type());
      msg_data(copy.msg_data());
      data3(copy.data3());
    }

    public final ContentValues asContentValues() {
      return contentValues;
    }

    /**
     * These setters write literal column names that repeat the interface constants; a renamed
     * column must be changed in both places.
     */
    public T id(@Nullable Long id) {
      contentValues.put("id", id);
      return (T) this;
    }

    public T cust_Id(@Nullable Long cust_Id) {
      contentValues.put("cust_Id", cust_Id);
      return (T) this;
    }

    public T direction(@Nullable Long direction) {
      contentValues.put("direction", direction);
      return (T) this;
    }

    public T dst_Number(@Nullable String dst_Number) {
      contentValues.put("dst_Number", dst_Number);
      return (T) this;
    }

    public T is_Read(@Nullable Long is_Read) {
      contentValues.put("is_Read", is_Read);
      return (T) this;
    }

    public T msg_Text(@Nullable String msg_Text) {
      contentValues.put("msg_Text", msg_Text);
      return (T) this;
    }

    public T msg_Time(@Nullable Long msg_Time) {
      contentValues.put("msg_Time", msg_Time);
      return (T) this;
    }

    public T origin_number(@Nullable String origin_number) {
      contentValues.put("origin_number", origin_number);
      return (T) this;
    }

    public T user_id(@Nullable Long user_id) {
      contentValues.put("user_id", user_id);
      return (T) this;
    }

    public T data2(@Nullable String data2) {
      contentValues.put("data2", data2);
      return (T) this;
    }

    public T send_success(@Nullable Long send_success) {
      contentValues.put("send_success", send_success);
      return (T) this;
    }

    public T msg_type(@Nullable Long msg_type) {
      contentValues.put("msg_type", msg_type);
      return (T) this;
    }

    public T data_type(@Nullable Long data_type) {
      contentValues.put("data_type", data_type);
      return (T) this;
    }

    public T msg_data(@Nullable String msg_data) {
      contentValues.put("msg_data", msg_data);
      return (T) this;
    }

    public T data3(@Nullable String data3) {
      contentValues.put("data3", data3);
      return (T) this;
    }
  }
}
