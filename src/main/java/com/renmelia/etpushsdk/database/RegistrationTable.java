/*
 * Keeps the device's registration as the only row of the registration table. save builds the
 * column values from a RegistrationEvent and encrypts the subscriber key, then deletes all rows,
 * inserts the new one and returns its row id.
 */
package com.renmelia.etpushsdk.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.renmelia.etpushsdk.event.RegistrationEvent;
import com.renmelia.etpushsdk.util.SdkState;

/**
 * The registration table. It holds one row, the latest registration; the subscriber key is stored
 * encrypted.
 */
public class RegistrationTable extends BaseTable implements RegistrationDao {

    public RegistrationTable(SQLiteDatabase database) {
        super(database);
    }

    @Override
    String getTableName() {
        return "registration";
    }

    @Override
    public int save(RegistrationEvent registration) throws Exception {
        ContentValues values = new ContentValues();
        values.put("platform", "Android");
        // A null subscriber key is stored as null; if encryption throws, the exception leaves
        // before any row is deleted.
        values.put("subscriber_key", registration.getSubscriberKey() != null
                ? SdkState.getSettings().encrypt(registration.getSubscriberKey()) : null);
        values.put("et_app_id", registration.getEtAppId());
        values.put("timezone", registration.getTimeZone());
        values.put("dst", registration.isDst());
        values.put("platform_version", registration.getPlatformVersion());
        values.put("push_enabled", registration.isPushEnabled());
        values.put("location_enabled", registration.isLocationEnabled());
        // last_sent records the time of this save in milliseconds since the epoch and does not
        // come from the event.
        values.put("last_sent", System.currentTimeMillis());
        values.put("hwid", registration.getHwid());
        values.put("gcm_sender_id", registration.getGcmSenderId());
        values.put("locale", registration.getLocale());

        // Clearing every row before the insert leaves only the new registration in the table.
        delete(null);
        return (int) insert(values);
    }
}
