/*
 * Turns the current row of a call_history cursor into a CallHistory, looking up each column by
 * name so the column order of the query does not matter.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.dao;

import android.database.Cursor;

import com.calratia.mobilesoftphone.androidmobilesoftphone.model.CallHistory;

import rx.functions.Func1;

/**
 * Keeps no state, so one instance can map any number of rows; it never moves the cursor, leaving
 * iteration to the caller.
 */
public class CallHistoryMapper implements Func1<Cursor, CallHistory> {

    @Override
    public CallHistory call(Cursor cursor) {
        CallHistory callHistory = new CallHistory();
        callHistory.setId(cursor.getLong(cursor.getColumnIndex("ID")));
        callHistory.setDialedNumber(cursor.getString(cursor.getColumnIndex("DIALED_NUMBER")));
        callHistory.setDisplayName(cursor.getString(cursor.getColumnIndex("DISPLAY_NAME")));
        callHistory.setCallTime(cursor.getLong(cursor.getColumnIndex("CALL_TIME")));
        callHistory.setCallDuration(cursor.getInt(cursor.getColumnIndex("CALL_DURATION")));
        callHistory.setCallType(cursor.getInt(cursor.getColumnIndex("CALL_TYPE")));
        callHistory.setGroupId(cursor.getLong(cursor.getColumnIndex("GROUP_ID")));
        callHistory.setIsIncoming(cursor.getInt(cursor.getColumnIndex("IS_INCOMING")));
        callHistory.setMissedView(cursor.getInt(cursor.getColumnIndex("MISSED_VIEW")));
        // COUNT_CALL exists only as the alias in the grouped queries of CallDaoImpl, so the cursor
        // must come from such a query; getColumnIndex gives -1 for a column the query lacks.
        callHistory.setCountCall(cursor.getInt(cursor.getColumnIndex("COUNT_CALL")));
        callHistory.setIsMissed(cursor.getInt(cursor.getColumnIndex("IS_MISSED")));
        callHistory.setIsRated(cursor.getInt(cursor.getColumnIndex("IS_RATED")));

        return callHistory;
    }
}
