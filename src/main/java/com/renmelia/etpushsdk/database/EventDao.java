/*
 * Ties RegionMessageDao to the "region_message" table by naming it in getTableName; it adds no
 * queries of its own.
 */
package com.renmelia.etpushsdk.database;

import android.database.sqlite.SQLiteDatabase;

/**
 * The region_message table.
 */
public class EventDao extends BaseTable implements RegionMessageDao {

    public EventDao(SQLiteDatabase database) {
        super(database);
    }

    @Override
    String getTableName() {
        return "region_message";
    }
}
