/*
 * Describes the contact table: its column name constants, a CREATE_TABLE statement, the accessors
 * a model type implements, and two helpers that move rows in and out of SQLite. ContactMarshal
 * collects column values into ContentValues through chained setters. Mapper reads one Cursor row
 * back and hands the decoded values to a Creator supplied by the concrete model. Both sides use
 * the same column constants and store the two flags as the integers 1 and 0.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.squareup.sqldelight.RowMapper;

public interface ContactModel {
    public static final String TABLE_NAME = "contact";
    public static final String DISPLAY_NAME = "display_name";
    public static final String LOOKUP = "lookup";
    public static final String PHOTO_THUMB_URI = "photo_thumb_uri";
    public static final String ISONLINECONTACT = "isOnlineContact";
    public static final String INNETWORKCONTACT = "inNetworkContact";
    public static final String USEVIRTUALNUMBER = "useVirtualNUmber";
    public static final String RAWCONTACTID = "rawContactId";
    public static final String CONTACTNONRAWID = "contactNonRawId";

    /**
     * The two flag columns are INTEGER NOT NULL DEFAULT 0, so a row inserted without them reads
     * back as false. Every other column allows NULL, and the lines are joined with CRLF.
     */
    public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " (\r\n"
            + "   " + DISPLAY_NAME + " TEXT,\r\n"
            + "   " + LOOKUP + " TEXT,\r\n"
            + "   " + PHOTO_THUMB_URI + " TEXT,\r\n"
            + "   " + ISONLINECONTACT + " INTEGER NOT NULL DEFAULT 0,\r\n"
            + "   " + INNETWORKCONTACT + " INTEGER  NOT NULL DEFAULT 0,\r\n"
            + "   " + USEVIRTUALNUMBER + " TEXT,\r\n"
            + "   " + RAWCONTACTID + " INTEGER,\r\n"
            + "   " + CONTACTNONRAWID + " INTEGER\r\n"
            + ")";

    @Nullable
    String display_name();

    @Nullable
    String lookup();

    @Nullable
    String photo_thumb_uri();

    boolean isOnlineContact();

    boolean inNetworkContact();

    @Nullable
    String useVirtualNUmber();

    @Nullable
    Long rawContactId();

    @Nullable
    Long contactNonRawId();


    /**
     * The recursive type parameter T lets a subclass chain these setters and get its own type
     * back. Every setter writes into the one shared contentValues, so a later call for the same
     * column overwrites the earlier value.
     */
    class ContactMarshal<T extends ContactMarshal<T>> {
        protected ContentValues contentValues = new ContentValues();

        public ContactMarshal() {
        }

        /**
         * Copies all eight accessor values through the same setters, so a null from the copy is
         * stored as an explicit null entry.
         */
        public ContactMarshal(ContactModel copy) {
            display_name(copy.display_name());
            lookup(copy.lookup());
            photo_thumb_uri(copy.photo_thumb_uri());
            isOnlineContact(copy.isOnlineContact());
            inNetworkContact(copy.inNetworkContact());
            useVirtualNUmber(copy.useVirtualNUmber());
            rawContactId(copy.rawContactId());
            contactNonRawId(copy.contactNonRawId());

        }

        /**
         * Returns the live map rather than a copy, so setters called afterwards change the object
         * already handed out.
         */
        public final ContentValues asContentValues() {
            return contentValues;
        }

        public T display_name(String value) {
            this.contentValues.put(DISPLAY_NAME, value);
            // The unchecked cast is only correct when this object really is a T, as with a
            // subclass declared Sub extends ContactMarshal<Sub>.
            return (T) this;
        }

        public T lookup(String value) {
            this.contentValues.put(LOOKUP, value);
            return (T) this;
        }

        public T photo_thumb_uri(String value) {
            this.contentValues.put(PHOTO_THUMB_URI, value);
            return (T) this;
        }

        public T isOnlineContact(boolean value) {
            // Stores true as 1 and false as 0, which is what Mapper compares against when reading.
            this.contentValues.put(ISONLINECONTACT, value ? 1 : 0);
            return (T) this;
        }

        public T inNetworkContact(boolean value) {
            this.contentValues.put(INNETWORKCONTACT, value ? 1 : 0);
            return (T) this;
        }

        public T useVirtualNUmber(String value) {
            this.contentValues.put(USEVIRTUALNUMBER, value);
            return (T) this;
        }

        public T rawContactId(Long value) {
            this.contentValues.put(RAWCONTACTID, value);
            return (T) this;
        }

        public T contactNonRawId(Long value) {
            this.contentValues.put(CONTACTNONRAWID, value);
            return (T) this;
        }
    }

    /**
     * Reads every column by name from the cursor's current row, so the cursor must already be
     * positioned on a row. Its projection must also include all eight columns, because
     * getColumnIndex returns -1 for a name it lacks.
     */
    final class Mapper<T extends ContactModel> implements RowMapper<T> {
        private final Creator<T> creator;

        /**
         * A protected constructor on a final nested class means only code in this package can
         * create a Mapper.
         */
        protected Mapper(Creator<T> creator) {
            this.creator = creator;
        }

        @Override
        @NonNull
        public T map(@NonNull Cursor cursor) {
            // Each nullable text or id column is checked with isNull first, so SQL NULL becomes
            // Java null instead of an empty string or 0. The flag columns skip that check because
            // the schema forbids NULL there.
            return creator.create(
                    cursor.isNull(cursor.getColumnIndex(DISPLAY_NAME)) ? null : cursor.getString(cursor.getColumnIndex(DISPLAY_NAME)),
                    cursor.isNull(cursor.getColumnIndex(LOOKUP)) ? null : cursor.getString(cursor.getColumnIndex(LOOKUP)),
                    cursor.isNull(cursor.getColumnIndex(PHOTO_THUMB_URI)) ? null : cursor.getString(cursor.getColumnIndex(PHOTO_THUMB_URI)),
                    cursor.getInt(cursor.getColumnIndex(ISONLINECONTACT)) == 1 ? true : false,
                    cursor.getInt(cursor.getColumnIndex(INNETWORKCONTACT)) == 1 ? true : false,
                    cursor.isNull(cursor.getColumnIndex(USEVIRTUALNUMBER)) ? null : cursor.getString(cursor.getColumnIndex(USEVIRTUALNUMBER)),
                    cursor.isNull(cursor.getColumnIndex(RAWCONTACTID)) ? null : cursor.getLong(cursor.getColumnIndex(RAWCONTACTID)),
                    cursor.isNull(cursor.getColumnIndex(CONTACTNONRAWID)) ? null : cursor.getLong(cursor.getColumnIndex(CONTACTNONRAWID))
            );
        }

        /**
         * Arguments arrive in the same order as the schema columns, with the two flags already
         * decoded to booleans.
         */
        public interface Creator<R extends ContactModel> {
            R create(
                    @Nullable String display_name,
                    @Nullable String lookup,
                    @Nullable String photo_thumb_uri,
                    boolean isOnlineContact,
                    boolean inNetworkContact,
                    @Nullable String useVirtualNUmber,
                    @Nullable Long rawContactId,
                    @Nullable Long contactNonRawId
            );
        }
    }
}
