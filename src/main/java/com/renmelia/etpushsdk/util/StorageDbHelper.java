/*
 * Creates and holds the SDK's single SQLite database, storagedb.db, which holds regions, messages,
 * registration, analytic items and request records. onCreate defines all seven tables, and
 * getDatabase lazily opens one writable handle that is then reused. resetDatabase drops every
 * table, compacts the file and rebuilds the empty schema by calling onCreate again, so its table
 * list must stay in step with onCreate.
 */
package com.renmelia.etpushsdk.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Locale;

/**
 * Backing database for ETPush.
 */
public class StorageDbHelper extends SQLiteOpenHelper {

    /**
     * A cached writable handle, left null until the first call to getDatabase.
     */
    private SQLiteDatabase database;

    public StorageDbHelper(Context context) {
        // The version is passed as 1, and SQLiteOpenHelper calls onUpgrade only when this number
        // rises above the version stored in an existing file.
        super(context, "storagedb.db", null, 1);
        this.database = null;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // onCreate runs only when the database file is first created, so adding a table here does
        // not affect installs that already have the file.
        db.execSQL("CREATE TABLE region_message (id INTEGER PRIMARY KEY AUTOINCREMENT, region_id VARCHAR, message_id VARCHAR );");
        db.execSQL("CREATE TABLE regions (id VARCHAR PRIMARY KEY, latitude VARCHAR, longitude VARCHAR, radius INTEGER, active SMALLINT, beacon_guid VARCHAR, beacon_major INTEGER, beacon_minor INTEGER, entry_count INTEGER, exit_count INTEGER, description VARCHAR, name VARCHAR, location_type INTEGER, has_entered SMALLINT );");
        db.execSQL("CREATE TABLE messages (id VARCHAR PRIMARY KEY, alert VARCHAR, sound VARCHAR, badge VARCHAR, open_direct VARCHAR, category VARCHAR, start_date VARCHAR, end_date VARCHAR, message_type INTEGER, content_type INTEGER, page_id VARCHAR, url VARCHAR, subject VARCHAR, site_id VARCHAR, read SMALLINT, custom VARCHAR, keys VARCHAR, period_show_count INTEGER, last_shown_date VARCHAR, next_allowed_show VARCHAR, show_count INTEGER, message_limit INTEGER, rolling_period SMALLINT, period_type INTEGER, number_of_periods INTEGER, messages_per_period INTEGER, message_deleted SMALLINT, min_tripped INTEGER, proximity INTEGER, ephemeral_message SMALLINT, has_entered SMALLINT, notify_id INTEGER, loiter_seconds INTEGER, entry_time BIGINT );");
        db.execSQL("CREATE TABLE beacon_request (id INTEGER PRIMARY KEY AUTOINCREMENT, latitude VARCHAR, longitude VARCHAR );");
        db.execSQL("CREATE TABLE geofence_request (id INTEGER PRIMARY KEY AUTOINCREMENT, latitude VARCHAR, longitude VARCHAR );");
        db.execSQL("CREATE TABLE registration (id INTEGER PRIMARY KEY AUTOINCREMENT, platform VARCHAR, subscriber_key VARCHAR, et_app_id VARCHAR, email VARCHAR, badge INTEGER, timezone INTEGER, dst SMALLINT, tags VARCHAR, attributes VARCHAR, platform_version VARCHAR, push_enabled SMALLINT, location_enabled SMALLINT, last_sent BIGINT, hwid VARCHAR, gcm_sender_id VARCHAR, locale VARCHAR );");
        db.execSQL("CREATE TABLE analytic_item (id INTEGER PRIMARY KEY AUTOINCREMENT, event_date VARCHAR, analytic_types VARCHAR, object_ids VARCHAR, value INTEGER, ready_to_send SMALLINT, pi_app_key VARCHAR, last_sent BIGINT, json_payload VARCHAR);");
    }

    /**
     * Does nothing, so any schema change made with a higher version needs its own steps here.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Synchronized so that concurrent first calls cannot both open the database, and every caller
     * shares one handle.
     */
    synchronized public SQLiteDatabase getDatabase() {
        if (this.database == null) {
            this.database = this.getWritableDatabase();
        }
        return this.database;
    }

    public void resetDatabase() throws Exception {
        // Uses the shared cached handle rather than opening a new one.
        SQLiteDatabase db = getDatabase();

        try {
            db.execSQL(String.format(Locale.ENGLISH, "DROP TABLE IF EXISTS  %s", "region_message"));
            db.execSQL(String.format(Locale.ENGLISH, "DROP TABLE IF EXISTS  %s", "regions"));
            db.execSQL(String.format(Locale.ENGLISH, "DROP TABLE IF EXISTS  %s", "messages"));
            db.execSQL(String.format(Locale.ENGLISH, "DROP TABLE IF EXISTS  %s", "beacon_request"));
            db.execSQL(String.format(Locale.ENGLISH, "DROP TABLE IF EXISTS  %s", "geofence_request"));
            db.execSQL(String.format(Locale.ENGLISH, "DROP TABLE IF EXISTS  %s", "registration"));
            db.execSQL(String.format(Locale.ENGLISH, "DROP TABLE IF EXISTS  %s", "analytic_item"));

            // VACUUM reclaims the space freed by the drops. SQLite refuses to run it inside a
            // transaction, so this method must not be called within one.
            db.execSQL("VACUUM");

            // Rebuilds the same seven tables, now empty, so the schema matches a freshly created
            // database.
            onCreate(db);
        } catch (Exception e) {
            throw e;
        }
    }
}
