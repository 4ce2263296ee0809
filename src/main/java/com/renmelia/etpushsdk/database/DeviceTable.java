/*
 * Ties RegionDao to the "regions" table by naming it in getTableName; it adds no queries of its
 * own.
 */
package com.renmelia.etpushsdk.database;

import android.database.sqlite.SQLiteDatabase;

/**
 * The regions table.
 */
public class DeviceTable extends BaseTable implements RegionDao {

    public DeviceTable(SQLiteDatabase database) {
        super(database);
    }

    @Override
    String getTableName() {
        return "regions";
    }
}
