/*
 * Single-method callback interface whose implementers receive a no-argument notification.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.Account;

public interface IBalanceObserver {
    void notifyBalanceChange();
}
