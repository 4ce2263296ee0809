/*
 * Declares call history operations: queries return a Single list or count, while deleting an entry
 * and clearing missed calls return Completable, since they produce no value.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.service;

import com.calratia.mobilesoftphone.androidmobilesoftphone.model.CallHistory;

import java.util.List;

import rx.Completable;
import rx.Single;

public interface CallService {

    Single<List<CallHistory>> getCalls(Long userId);

    Single<List<CallHistory>> getMissedCalls(Long userId);

    Single<List<CallHistory>> getDetailCalls(String OtherInfo, Long callLogID, List<String> callLogTypeID, Long mOwner);

    Completable deleteCall(String detailId, Long accountId);

    Completable clearMissedCall(List<String> missedNumber, Long accountId);

    Single<Long> getMissedCallCount(Long accountId);
}
