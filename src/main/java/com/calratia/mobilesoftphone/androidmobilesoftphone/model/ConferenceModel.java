/*
 * Schema and row plumbing for the conference table: column constants, a CREATE statement and
 * nullable accessors. A Mapper turns a cursor row into a model through a Creator, and a Marshal
 * fills ContentValues for writes. Conference supplies the Creator and extends the Marshal.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.squareup.sqldelight.RowMapper;

public interface ConferenceModel {
    String TABLE_NAME = "conference";

    String CONFID = "confid";
    String NUMBER = "number";
    String NAME = "name";
    String OWNED = "owned";

    /**
     * confid is an autoincrement primary key, so an insert that leaves it out, or puts NULL, gets
     * the next id from SQLite. owned becomes 0 when the insert does not name it.
     */
    String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " (\r\n"
            + "   " + CONFID + " INTEGER PRIMARY KEY autoincrement,\r\n"
            + "   " + NUMBER + " TEXT,\r\n"
            + "   " + NAME + " TEXT,\r\n"
            + "   " + OWNED + " INTEGER default 0\r\n"
            + ")";

    @Nullable Long confid();

    @Nullable String number();

    @Nullable String name();

    @Nullable Long owned();

    final class Mapper<T extends ConferenceModel> implements RowMapper<T> {
        private final Creator<T> creator;

        protected Mapper(Creator<T> creator) {
            this.creator = creator;
        }

        @Override
        public @NonNull T map(@NonNull Cursor cursor) {
            // A NULL cell becomes a null argument instead of the 0 or empty value a plain read
            // might return. The cursor must contain all four columns under these names.
            return creator.create(
                    cursor.isNull(cursor.getColumnIndex(CONFID)) ? null : cursor.getLong(cursor.getColumnIndex(CONFID)),
                    cursor.isNull(cursor.getColumnIndex(NUMBER)) ? null : cursor.getString(cursor.getColumnIndex(NUMBER)),
                    cursor.isNull(cursor.getColumnIndex(NAME)) ? null : cursor.getString(cursor.getColumnIndex(NAME)),
                    cursor.isNull(cursor.getColumnIndex(OWNED)) ? null : cursor.getLong(cursor.getColumnIndex(OWNED)));
        }

        public interface Creator<R extends ConferenceModel> {
            R create(@Nullable Long confid, @Nullable String number, @Nullable String name, @Nullable Long owned);
        }
    }

    /**
     * Self-typed, so each setter returns the concrete subclass for chaining. Unlike the chat-log
     * marshal, it writes through the column constants.
     */
    class ConferenceMarshal<T extends ConferenceMarshal<T>> {
        protected ContentValues contentValues = new ContentValues();

        public ConferenceMarshal() {
        }

        /**
         * Copies all four values, including a null confid; on insert, that null lets the primary
         * key assign a new id.
         */
        public ConferenceMarshal(ConferenceModel copy) {
            confid(copy.confid());
            number(copy.number());
            name(copy.name());
            owned(copy.owned());
        }

        public final ContentValues asContentValues() {
            return contentValues;
        }

        public T confid(@Nullable Long confid) {
            contentValues.put(CONFID, confid);
            return (T) this;
        }

        public T number(@Nullable String number) {
            contentValues.put(NUMBER, number);
            return (T) this;
        }

        public T name(@Nullable String name) {
            contentValues.put(NAME, name);
            return (T) this;
        }

        public T owned(@Nullable Long owned) {
            contentValues.put(OWNED, owned);
            return (T)this;
        }
    }
}
