/*
 * Reads and updates call history rows in the local SQLite database for one user. Each method wraps
 * its work in an RxJava 1 Single or Completable, so nothing runs until subscription and any
 * throwable goes to onError. The list queries run raw SQL on the held SQLiteDatabase and map rows
 * with CallHistoryMapper, while the detail, delete and count methods use the com.orm helpers on
 * CallHistory. The list queries collapse rows sharing a GROUP_ID into one entry carrying
 * COUNT_CALL, newest first. getCalls can also assign rows that have no user to the given user, so
 * it writes as well as reads.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.orm.query.Condition;
import com.orm.query.Select;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.CallHistory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Completable;
import rx.Single;
import rx.SingleSubscriber;

public class CallDaoImpl implements CallDao {
    /**
     * Used for every raw query and update here; the ORM-based methods go through CallHistory's
     * static helpers instead.
     */
    private SQLiteDatabase database;
    private final ContactsDao contactDao;

    public CallDaoImpl(SQLiteDatabase database, ContactsDao cDoa) {
        this.database = database;
        this.contactDao = cDoa;
    }

    @Override
    public Single<List<CallHistory>> getCalls(final Long userId) {
        // The body runs again on each subscription, on the subscribing thread, and builds a fresh
        // list each time; the cursor is closed in finally whether the query succeeds or throws.
        return Single.create(new Single.OnSubscribe<List<CallHistory>>() {
            @Override
            public void call(SingleSubscriber<? super List<CallHistory>> singleSubscriber) {
                Cursor cursor = null;
                List<CallHistory> callHistories = new ArrayList<>();
                CallHistoryMapper callHistoryMapper = new CallHistoryMapper();
                try {
                    String db_users = "where user_id = " + String.valueOf(userId) +" ";
                    // With userId 7 this reads: select *, count(*) as COUNT_CALL from call_history
                    // where user_id = 7 group by GROUP_ID order by CALL_TIME desc; SQLite fills
                    // the other columns of each group from one of its rows.
                    String selectQuery = "select * , count(*) as COUNT_CALL from call_history " + db_users
                            + " group by GROUP_ID order by CALL_TIME desc";

                    cursor = database.rawQuery(selectQuery, null);
                    // Each row is mapped while the cursor sits on it, and the mapper reads the
                    // COUNT_CALL alias that only this grouped query supplies.
                    while (cursor.moveToNext()) {
                        callHistories.add(callHistoryMapper.call(cursor));
                    }

                    // Rows saved without a user are claimed by this user; because this runs after
                    // the read, they appear in the list only on a later call.
                    if(userId != null)
                        database.execSQL("update call_history set user_id="+String.valueOf(userId) + " where user_id is NULL");

                    singleSubscriber.onSuccess(callHistories);
                } catch (Throwable throwable) {
                    singleSubscriber.onError(throwable);
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        });
    }

    @Override
    public Single<List<CallHistory>> getMissedCalls(final Long userId) {
        return Single.create(new Single.OnSubscribe<List<CallHistory>>() {
            @Override
            public void call(SingleSubscriber<? super List<CallHistory>> singleSubscriber) {
                Cursor cursor = null;
                List<CallHistory> callHistories = new ArrayList<>();
                CallHistoryMapper callHistoryMapper = new CallHistoryMapper();
                try {
                    // Same grouped query as getCalls, limited to IS_MISSED = 1; unlike getCalls it
                    // writes nothing.
                    String db_users = "and user_id = " + String.valueOf(userId) + " ";
                    cursor = database.rawQuery("Select * , count(*) as COUNT_CALL from call_history where IS_MISSED = 1 "
                            + db_users
                            + " group by GROUP_ID order by CALL_TIME desc", null);
                    while (cursor.moveToNext()) {
                        callHistories.add(callHistoryMapper.call(cursor));
                    }
                    singleSubscriber.onSuccess(callHistories);
                } catch (Throwable throwable) {
                    singleSubscriber.onError(throwable);
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        });
    }

    @Override
    public Single<List<CallHistory>> getDetailCalls(@NonNull final String phoneNumber, final Long groupId,
                                                   final List<String> missed_flag, final Long userId) {
        return Single.create(new Single.OnSubscribe<List<CallHistory>>() {
            @Override
            public void call(SingleSubscriber<? super List<CallHistory>> singleSubscriber) {
                try {
                    // Only the phone number is bound as a parameter; missed_flag values are joined
                    // into the IN list, so a list of "0" and "1" gives IS_MISSED in (0,1) and
                    // matches rows with either flag.
                    String selectQuery = "Select * from call_history where DIALED_NUMBER = ?" +
                            " and GROUP_ID = '" + String.valueOf(groupId) + "' and IS_MISSED in (" +
                            TextUtils.join(",", missed_flag) + ")" + " and USER_ID = '" + String.valueOf(userId)+"' order by CALL_TIME desc";
                    // The ORM builds each CallHistory itself, so this path does not use
                    // CallHistoryMapper and yields no COUNT_CALL.
                    singleSubscriber.onSuccess(CallHistory.findWithQuery(CallHistory.class, selectQuery, phoneNumber));
                } catch (Throwable throwable) {
                    singleSubscriber.onError(throwable);
                }
            }
        });
    }

    @Override
    public Completable deleteCall(@NonNull final String phoneNumber, final Long userId) {
        return Completable.create(new Completable.CompletableOnSubscribe() {
            @Override
            public void call(Completable.CompletableSubscriber subscriber) {
                try {
                    String db_users = "and user_id = " + String.valueOf(userId) + " ";
                    // Removes every row of this number for the user across all groups, not only
                    // one group.
                    CallHistory.deleteAll(CallHistory.class, "DIALED_NUMBER = ? " + db_users , String.valueOf(phoneNumber));
                    subscriber.onCompleted();
                } catch (Throwable throwable) {
                    subscriber.onError(throwable);
                }
            }
        });
    }

    @Override
    public Completable clearMissedCall(@NonNull final List<String> missedNumber, final Long userId) {
        return Completable.create(new Completable.CompletableOnSubscribe() {
            @Override
            public void call(Completable.CompletableSubscriber subscriber) {
                Cursor cursor = null;
                try {
                    // Mark the missed calls of these numbers as viewed
                    String db_users = "and user_id = " + String.valueOf(userId) + " ";
                    // One placeholder per number, so three numbers give "?,?,?" and each value is
                    // bound from missedNumber in order.
                    String placeholders = TextUtils.join(",", Collections.nCopies(missedNumber.size(), "?"));
                    cursor = database.rawQuery("update call_history set MISSED_VIEW = 1 " +
                            " where DIALED_NUMBER in (" + placeholders + ") " + db_users,
                            missedNumber.toArray(new String[missedNumber.size()]));
                    // rawQuery does not run the statement until the cursor is first moved, so this
                    // call is what applies the update.
                    cursor.moveToFirst();
                    subscriber.onCompleted();
                } catch (Throwable throwable) {
                    subscriber.onError(throwable);
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        });
    }

    @Override
    public Single<Long> getMissedCallCount(final Long userId) {
        return Single.create(new Single.OnSubscribe<Long>() {
            @Override
            public void call(SingleSubscriber<? super Long> singleSubscriber) {
                try {
                    // Counts rows that are missed (IS_MISSED = 1) and not yet viewed (MISSED_VIEW
                    // = 0) for this user; clearMissedCall sets MISSED_VIEW to 1, which lowers this
                    // count.
                    singleSubscriber.onSuccess(Select.from(CallHistory.class)
                            .where(Condition.prop("MISSED_VIEW").eq(0), Condition.prop("IS_MISSED").eq(1), Condition.prop("USER_ID").eq(userId))
                            .count());
                } catch (Throwable throwable) {
                    singleSubscriber.onError(throwable);
                }
            }
        });
    }
}
