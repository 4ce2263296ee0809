/*
 * Declares call-history access keyed by a Long id. The three reads and the missed-call count come
 * back as Single, while deleting calls and clearing missed calls return Completable.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.dao;

import com.calratia.mobilesoftphone.androidmobilesoftphone.model.CallHistory;

import java.util.List;

import rx.Completable;
import rx.Single;

public interface CallDao {
    Single<List<CallHistory>> getCalls(Long id);

    Single<List<CallHistory>> getMissedCalls(Long id);

    Completable deleteCall(String limit, Long id);

    Completable clearMissedCall(List<String> arrayList, Long id);

    Single<List<CallHistory>> getDetailCalls(String search, Long id, List<String> dates, Long type);

    Single<Long> getMissedCallCount(Long id);
}
