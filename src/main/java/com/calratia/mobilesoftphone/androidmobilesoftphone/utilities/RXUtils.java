/*
 * Unsubscribes an Rx subscription only if it is non-null and still subscribed, so repeated calls
 * do nothing.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.utilities;

import rx.Subscription;

public class RXUtils
{
    public static void Unsubscribe(Subscription s)
    {
        if (s != null && !s.isUnsubscribed())
        {
            s.unsubscribe();
        }
    }
}
