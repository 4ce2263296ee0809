/*
 * Stores Message objects in the messages table, one row per message id. save writes every field
 * and replaces an existing row with that id; getMessage rebuilds a Message from the first matching
 * row; updateNotifyId changes only the notify_id column.
 */
package com.renmelia.etpushsdk.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renmelia.etpushsdk.data.Message;

/**
 * The messages table.
 */
public class NotificationTable extends BaseTable implements MessageDao {

    private static final String[] COLUMNS = new String[] {"id", "alert", "subject", "url", "message_type", "content_type", "notify_id"};

    public NotificationTable(SQLiteDatabase database) {
        super(database);
    }

    @Override
    String getTableName() {
        return "messages";
    }

    @Override
    public Message getMessage(String id) {
        Message message = null;
        Cursor cursor = query(COLUMNS, "id = ?", new String[] {id});
        // A null cursor or no matching row leaves the result null.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                message = new Message(cursor.getString(cursor.getColumnIndex("id")),
                        cursor.getString(cursor.getColumnIndex("alert")),
                        cursor.getString(cursor.getColumnIndex("subject")),
                        cursor.getString(cursor.getColumnIndex("url")),
                        cursor.getInt(cursor.getColumnIndex("message_type")),
                        cursor.getInt(cursor.getColumnIndex("content_type")));
                // notify_id is not a constructor argument, so it is set once the Message is built.
                message.setNotifyId(cursor.getInt(cursor.getColumnIndex("notify_id")));
            }
            cursor.close();
        }
        return message;
    }

    @Override
    public void updateNotifyId(String id, int notifyId) {
        ContentValues values = new ContentValues();
        values.put("notify_id", notifyId);
        // An id with no stored row updates nothing and reports nothing.
        update(values, "id = ?", new String[] {id});
    }

    @Override
    public void save(Message message) {
        ContentValues values = new ContentValues();
        values.put("id", message.getId());
        values.put("alert", message.getAlert());
        values.put("subject", message.getSubject());
        values.put("url", message.getUrl());
        values.put("message_type", message.getMessageType());
        values.put("content_type", message.getContentType());
        values.put("notify_id", message.getNotifyId());
        // With CONFLICT_REPLACE, a row that clashes on a unique column, such as an existing id, is
        // removed before the insert and the insert does not fail.
        database.insertWithOnConflict(getTableName(), null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
