/*
 * Wraps an SQLiteDatabase so that subclasses work on one table, named by getTableName, without
 * passing the name on each call. Every query overload funnels into queryDistinct, which calls
 * SQLiteDatabase.query. The insert, delete and update helpers pass the table name to the matching
 * SQLiteDatabase method. Subclasses supply the table name and share the database handle given at
 * construction.
 */
package com.renmelia.etpushsdk.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public abstract class BaseTable {

    protected final SQLiteDatabase database;

    /**
     * This is package-private and abstract, so only classes in this package can extend BaseTable;
     * every helper below reads it again on each call.
     */
    abstract String getTableName();

    public BaseTable(SQLiteDatabase database) {
        this.database = database;
    }

    /**
     * limit is an SQL LIMIT string such as "1", and null means no limit. The shorter overloads
     * pass null for any argument they do not take.
     */
    protected Cursor queryDistinct(boolean distinct, String[] columns, String selection, String[] selectionArgs,
                                   String groupBy, String having, String orderBy, String limit) {
        return database.query(distinct, getTableName(),
                columns, selection, selectionArgs, groupBy, having, orderBy, limit);
    }

    protected Cursor query(String[] columns, String selection, String[] selectionArgs,
                           String groupBy, String having, String orderBy) {
        return queryDistinct(false, columns, selection, selectionArgs, groupBy, having, orderBy, null);
    }

    protected Cursor queryWithLimit(String[] columns, String selection, String[] selectionArgs, String groupBy,
                                    String having, String orderBy, String limit) {
        return queryDistinct(false, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
    }

    /**
     * With groupBy, having, orderBy and limit all null, matching rows come back in no guaranteed
     * order.
     */
    protected Cursor query(String[] columns, String selection, String[] selectionArgs) {
        return queryWithLimit(columns, selection, selectionArgs, null, null, null, null);
    }

    protected Cursor query(String[] columns, String selection) {
        return queryWithLimit(columns, selection, null, null, null, null, null);
    }

    /**
     * Returns the new row id, or -1 on error, as SQLiteDatabase.insert does; nullColumnHack only
     * matters when values is empty.
     */
    protected long insert(String nullColumnHack, ContentValues values) {
        return database.insert(getTableName(), nullColumnHack, values);
    }

    protected long insert(ContentValues values) {
        return insert(null, values);
    }

    /**
     * whereArgs fill the ? placeholders in whereClause in order; the return value is the number of
     * rows removed.
     */
    protected int delete(String whereClause, String[] whereArgs) {
        return database.delete(getTableName(), whereClause, whereArgs);
    }

    protected int delete(String whereClause) {
        return delete(whereClause, null);
    }

    /**
     * Returns the number of rows changed; a whereClause that matches nothing gives 0.
     */
    protected int update(ContentValues values, String whereClause, String[] whereArgs) {
        return database.update(getTableName(), values, whereClause, whereArgs);
    }
}
