/*
 * Implements CallService by forwarding every method, with its arguments unchanged, to a CallDao
 * supplied through setCallDao.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.service;

import android.support.annotation.NonNull;

import com.calratia.mobilesoftphone.androidmobilesoftphone.dao.CallDao;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.CallHistory;

import java.util.List;

import rx.Completable;
import rx.Single;

public class CallServiceImpl implements CallService {
    /**
     * Stays null until setCallDao runs and nothing here checks it, so setCallDao must be called
     * first or any other method throws a NullPointerException.
     */
    private CallDao callDao;

    @Override
    public Single<List<CallHistory>> getCalls(Long userId) {
        return callDao.getCalls(userId);
    }

    @Override
    public Single<List<CallHistory>> getMissedCalls(Long userId) {
        return callDao.getMissedCalls(userId);
    }

    @Override
    public Single<List<CallHistory>> getDetailCalls(@NonNull String otherInfo, Long callLogID, List<String> callLogTypeID, Long mOwner) {
        return callDao.getDetailCalls(otherInfo, callLogID, callLogTypeID, mOwner);
    }

    @Override
    public Completable deleteCall(@NonNull String detailId, Long accountId) {
        return callDao.deleteCall(detailId, accountId);
    }

    @Override
    public Completable clearMissedCall(@NonNull List<String> missedNumber, Long accountId) {
        return callDao.clearMissedCall(missedNumber,accountId);
    }

    @Override
    public Single<Long> getMissedCallCount(Long accountId) {
        return callDao.getMissedCallCount(accountId);
    }

    /**
     * Can be called again to swap the DAO; later calls use the new one, while Singles already
     * returned keep the DAO they were built from.
     */
    public void setCallDao(CallDao callDao) {
        this.callDao = callDao;
    }
}
