/*
 * Describes one row of the phone_number SQLite table and converts it in both directions. Mapper
 * reads a Cursor row into an object built by a caller-supplied Creator. PhoneNumberMarshal
 * collects column values into ContentValues for an insert or update. Both sides use the same
 * column-name constants and store the two flags as 1 or 0 integers.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.squareup.sqldelight.RowMapper;

public interface PhoneNumberModel {
  String TABLE_NAME = "phone_number";

  String LOOKUP = "lookup";

  String PHONE_NUMBER = "phone_number";

  String TYPE = "type";

  String ISONLINE = "isOnline";

  String INNETWORK = "inNetwork";

  String SIP = "sip";

  String CREATE_TABLE = "CREATE TABLE phone_number (\r\n"
      + "   lookup TEXT,\r\n"
      + "   phone_number TEXT,\r\n"
      + "   type INTEGER,\r\n"
      + "   isOnline INTEGER  NOT NULL DEFAULT 0,\r\n"
      + "   inNetwork INTEGER  NOT NULL DEFAULT 0,\r\n"
      + "   sip TEXT\r\n"
      + ")";

  @Nullable
  String lookup();

  @Nullable
  String phone_number();

  @Nullable
  Integer type();

  boolean isOnline();

  boolean inNetwork();

  @Nullable
  String sip();

  /**
   * Turns the cursor's current row into a T. The cursor must already be positioned on a row and
   * include every column named below.
   */
  final class Mapper<T extends PhoneNumberModel> implements RowMapper<T> {
    private final PhoneNumberModel.Mapper.Creator<T> creator;

    protected Mapper(Creator<T> creator) {
      this.creator = creator;
    }

    @Override
    @NonNull
    public T map(@NonNull Cursor cursor) {
      // Each nullable column is checked with isNull before it is read, so SQL NULL becomes Java
      // null instead of 0 or empty text. The flag columns skip that check and compare to 1, so a
      // stored 0, or any other value such as 2, yields false.
      return creator.create(
          cursor.isNull(cursor.getColumnIndex(LOOKUP)) ? null : cursor.getString(cursor.getColumnIndex(LOOKUP)),
          cursor.isNull(cursor.getColumnIndex(PHONE_NUMBER)) ? null : cursor.getString(cursor.getColumnIndex(PHONE_NUMBER)),
          cursor.isNull(cursor.getColumnIndex(TYPE)) ? null : cursor.getInt(cursor.getColumnIndex(TYPE)),
          cursor.getInt(cursor.getColumnIndex(ISONLINE)) == 1,
          cursor.getInt(cursor.getColumnIndex(INNETWORK)) == 1,
          cursor.isNull(cursor.getColumnIndex(SIP)) ? null : cursor.getString(cursor.getColumnIndex(SIP))
      );
    }

    /**
     * Lets callers supply the concrete row type; the arguments arrive in table column order.
     */
    public interface Creator<R extends PhoneNumberModel> {
      R create(@Nullable String lookup, @Nullable String phone_number,
          @Nullable Integer type, boolean isOnline, boolean inNetwork, @Nullable String sip);
    }
  }

  /**
   * Setters return T through an unchecked cast, so a subclass should declare itself as T to chain
   * its own methods.
   */
  class PhoneNumberMarshal<T extends PhoneNumberMarshal<T>> {
    protected ContentValues contentValues = new ContentValues();

    public PhoneNumberMarshal() {
    }

    /**
     * Copies all six values from an existing model, nulls included, so the resulting ContentValues
     * writes every column.
     */
    public PhoneNumberMarshal(PhoneNumberModel copy) {
      lookup(copy.lookup());
      phone_number(copy.phone_number());
      type(copy.type());
      isOnline(copy.isOnline());
      inNetwork(copy.inNetwork());
      sip(copy.sip());
    }

    /**
     * Returns the live map, not a copy, so later setter calls still change it.
     */
    public final ContentValues asContentValues() {
      return contentValues;
    }

    public T lookup(String lookup) {
      contentValues.put(LOOKUP, lookup);
      return (T) this;
    }

    public T phone_number(String phone_number) {
      contentValues.put(PHONE_NUMBER, phone_number);
      return (T) this;
    }

    public T type(Integer type) {
      contentValues.put(TYPE, type);
      return (T) this;
    }

    /**
     * Stores true as 1 and false as 0, matching the Mapper's == 1 test.
     */
    public T isOnline(boolean isOnline) {
      contentValues.put(ISONLINE, isOnline ? 1 : 0);
      return (T) this;
    }

    public T inNetwork(boolean inNetwork) {
      contentValues.put(INNETWORK, inNetwork ? 1 : 0);
      return (T) this;
    }

    public T sip(String sip) {
      contentValues.put(SIP, sip);
      return (T) this;
    }
  }

}
