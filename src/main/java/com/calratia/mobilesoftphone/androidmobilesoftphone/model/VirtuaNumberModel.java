/*
 * Defines the virtual_number SQLite table and converts its rows to and from objects. Mapper reads
 * a Cursor row by column name and hands the five values to a Creator callback, which builds the
 * concrete model. VirtuaNumberMarshal goes the other way, collecting values into ContentValues for
 * insert or update. Both sides use the same column-name constants, so renaming a column here
 * affects the table, the reader and the writer together.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.squareup.sqldelight.RowMapper;

public interface VirtuaNumberModel {
    public static final String TABLE_NAME = "virtual_number";
    public static final String NUMBER = "number";
    public static final String NAME = "name";
    public static final String COUNTRYCODE = "countrycode";
    public static final String ISREMOVABLE = "isremovable";
    public static final String SMSENABLED = "smsenabled";

    /**
     * Nullable Long getters below match these INTEGER columns, while a missing value for an
     * omitted column falls back to these SQL defaults: countrycode 0, isremovable 1, smsenabled 0.
     */
    public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " (\r\n"
            + "   " + NUMBER + " TEXT,\r\n"
            + "   " + NAME + " TEXT,\r\n"
            + "   " + COUNTRYCODE + " INTEGER default 0,\r\n"
            + "   " + ISREMOVABLE + " INTEGER default 1,\r\n"
            + "   " + SMSENABLED + " INTEGER default 0\r\n"
            + ")";

    @Nullable
    String number();

    @Nullable
    String name();

    @Nullable
    Long countrycode();


    @Nullable
    Long isremovable();

    @Nullable
    Long smsenabled();

    /**
     * Turns the current row of a Cursor into a T; what T is and how it is built is left to the
     * Creator passed in.
     */
    public static final class Mapper<T extends VirtuaNumberModel> implements RowMapper<T> {
        public interface Creator<R extends VirtuaNumberModel> {
            R create(@Nullable String number, @Nullable String name, @Nullable Long countrycode,  @Nullable Long isremovable,
                               @Nullable Long smsenabled);
        }

        private final Creator<T> creator;

        protected Mapper(Creator<T> creator) {
            this.creator = creator;
        }

        @Override
        @NonNull
        public T map(@NonNull Cursor cursor) {
            // Each column is found by name, so the cursor's column order does not matter; a SQL
            // NULL becomes a Java null instead of the 0 or empty value the getters would give.
            return creator.create(
                    cursor.isNull(cursor.getColumnIndex(NUMBER)) ? null : cursor.getString(cursor.getColumnIndex(NUMBER)),
                    cursor.isNull(cursor.getColumnIndex(NAME)) ? null : cursor.getString(cursor.getColumnIndex(NAME)),
                    cursor.isNull(cursor.getColumnIndex(COUNTRYCODE)) ? null : cursor.getLong(cursor.getColumnIndex(COUNTRYCODE)),
                    cursor.isNull(cursor.getColumnIndex(ISREMOVABLE)) ? null : cursor.getLong(cursor.getColumnIndex(ISREMOVABLE)),
                    cursor.isNull(cursor.getColumnIndex(SMSENABLED)) ? null : cursor.getLong(cursor.getColumnIndex(SMSENABLED))
            );
        }
    }

    /**
     * The recursive type parameter lets each setter return the subclass type, so chained calls
     * keep the subclass's own methods.
     */
    public static class VirtuaNumberMarshal<T extends VirtuaNumberMarshal<T>> {
        protected ContentValues contentValues = new ContentValues();

        public VirtuaNumberMarshal() { }

        /**
         * Copies all five columns through the setters, so the result holds a key for every column
         * even when a value is null.
         */
        public VirtuaNumberMarshal(VirtuaNumberModel copy) {
            number(copy.number());
            name(copy.name());
            countrycode(copy.countrycode());
            isremovable(copy.isremovable());
            smsenabled(copy.smsenabled());
        }

        @SuppressWarnings("unchecked")
        public final ContentValues asContentValues() {
            // Returns the live map held by this marshal, so later setter calls still change what
            // the caller holds.
            return contentValues;
        }

        public T number(String number) {
            contentValues.put(NUMBER, number);
            // Sound only when the runtime class is T, which the recursive bound makes the normal
            // case.
            return (T) this;
        }

        public T countrycode(Long countrycode) {
            contentValues.put(COUNTRYCODE, countrycode);
            return (T) this;
        }

        public T name(String name) {
            contentValues.put(NAME, name);
            return (T) this;
        }


        public T isremovable(Long isremovable) {
            contentValues.put(ISREMOVABLE, isremovable);
            return (T) this;
        }

        public T smsenabled(Long smsenabled) {
            contentValues.put(SMSENABLED, smsenabled);
            return (T) this;
        }
    }
}
