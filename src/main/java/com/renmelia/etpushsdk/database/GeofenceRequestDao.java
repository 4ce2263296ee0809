/*
 * Persists geofence requests in the geofence_request table, storing the id as is and the latitude
 * and longitude as encrypted strings. The Encryptor comes from SdkState.getSettings(). save
 * encrypts the coordinates on insert. getLast fetches and decrypts the row with the largest id.
 * deleteUpToId removes every row at or below a given id. reencryptAll copies rows from a separate
 * database, decrypting each with the old encryptor and encrypting it with the new one.
 */
package com.renmelia.etpushsdk.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;

import com.renmelia.etpushsdk.event.GeofenceRequest;
import com.renmelia.etpushsdk.util.Coordinate;
import com.renmelia.etpushsdk.util.DatabaseTables;
import com.renmelia.etpushsdk.util.Encryptor;
import com.renmelia.etpushsdk.util.Logger2;
import com.renmelia.etpushsdk.util.SdkState;

import java.util.Locale;

public class GeofenceRequestDao extends BaseTable implements GeofenceRequestStore {

    /**
     * getLast queries only these columns, and fromCursor resolves each of them by name.
     */
    public static final String[] COLUMNS = new String[] {"id", "latitude", "longitude"};

    private static final String LOG_TAG = Logger2.getTag(GeofenceRequestDao.class);

    public GeofenceRequestDao(SQLiteDatabase database) {
        super(database);
    }

    /**
     * Errors from decryption, Double.valueOf or column access are logged and swallowed, so the
     * method returns null instead of a partly built request.
     */
    private static GeofenceRequest fromCursor(Cursor cursor, @NonNull Encryptor encryptor) {
        Coordinate coordinate = null;
        int id = 0;
        GeofenceRequest theRequest = null;

        try {
            String latString = encryptor.decrypt(cursor.getString(cursor.getColumnIndex("latitude")));
            String lngString = encryptor.decrypt(cursor.getString(cursor.getColumnIndex("longitude")));
            double lat = Double.valueOf(latString);
            double lng = Double.valueOf(lngString);
            coordinate = new Coordinate(lat, lng);
            id = cursor.getInt(cursor.getColumnIndex("id"));
            theRequest = new GeofenceRequest(id, coordinate);
        } catch (Exception e) {
            Logger2.logException(LOG_TAG, e.getMessage(), e);
        }
        return theRequest;
    }

    /**
     * String.valueOf(-33.9) gives "-33.9", which is encrypted here and parsed back by
     * Double.valueOf in fromCursor after decryption.
     */
    private static ContentValues toContentValues(GeofenceRequest request, @NonNull Encryptor encryptor) throws Exception {
        ContentValues contentValues = new ContentValues();

        contentValues.put("id", request.getId());
        contentValues.put("latitude", encryptor.encrypt(String.valueOf(request.getLatitude())));
        contentValues.put("longitude", encryptor.encrypt(String.valueOf(request.getLongitude())));

        return contentValues;
    }

    private static String format(String format, Object... args) {
        return String.format(Locale.ENGLISH, format, args);
    }

    @Override
    String getTableName() {
        return "geofence_request";
    }

    @Override
    public void save(GeofenceRequest request) throws Exception {
        // The same settings encryptor must be in effect when getLast decrypts, or fromCursor
        // returns null.
        final ContentValues values = toContentValues(request, SdkState.getSettings());
        insert(values);
    }

    @Override
    public GeofenceRequest getLast() {
        GeofenceRequest theRequest = null;
        // An id-descending order limited to "1" yields only the single row with the highest id.
        final String orderBy = format("%s DESC", "id");
        final String limit = "1";

        Cursor cursor = queryWithLimit(COLUMNS, null, null, null, null, orderBy, limit);
        // When there is no cursor or no rows, null is returned.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                theRequest = fromCursor(cursor, SdkState.getSettings());
            }
            cursor.close();
        }

        return theRequest;
    }

    @Override
    public void deleteUpToId(@IntRange(from = 1, to = Integer.MAX_VALUE) int id) {
        // The bound is inclusive: an id of 10 deletes rows 1 through 10 and leaves row 11 onward.
        delete(format("%s <= ?", "id"), new String[] {String.valueOf(id)});
    }

    // Reads every row from the given database, re-encrypts the coordinates with the new
    // encryptor and inserts the result into this table.
    public void reencryptAll(Encryptor oldEncryptor, Encryptor newEncryptor, SQLiteDatabase database) throws Exception {

        // This reads from the database argument with DatabaseTables.Geofence.COLUMNS and writes
        // through insert into this DAO's table. A thrown exception stops the copy partway, with
        // rows before it already inserted, and the finally block still closes the cursor.
        Cursor newCursor = database.query("geofence_request", DatabaseTables.Geofence.COLUMNS, null, null, null, null, null);
        if (newCursor != null) {
            try {
            if (newCursor.moveToFirst()) {
                do {
                    ContentValues values = new ContentValues();

                    // The id is kept as is, so copied rows keep the id order that getLast and
                    // deleteUpToId depend on.
                    values.put("id", newCursor.getInt(newCursor.getColumnIndex("id")));
                    values.put("latitude", newEncryptor.encrypt(oldEncryptor.decrypt(newCursor.getString(newCursor.getColumnIndex("latitude")))));
                    values.put("longitude", newEncryptor.encrypt(oldEncryptor.decrypt(newCursor.getString(newCursor.getColumnIndex("longitude")))));

                    insert(values);
                } while (newCursor.moveToNext());
            }
            } finally {
                newCursor.close();
            }
        }
    }
}
