/*
 * A database helper that only passes the context on to SugarDb and adds no behaviour.
 */
package com.calratia.mobilesoftphone.quickcall;

import android.content.Context;

import com.orm.SugarDb;

final class DbOpenHelper extends SugarDb {
    public DbOpenHelper(Context context) {
        super(context);
    }
}
