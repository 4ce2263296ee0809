/*
 * Runs the application's missing-contacts check whenever the observed content changes, but at most
 * once per threshold_time milliseconds (1000). Both onChange forms share one throttle, and a
 * change that arrives inside the window is dropped rather than deferred, so the last edits of a
 * burst are picked up only by a later notification.
 */
package com.calratia.mobilesoftphone.quickcall.observers;

import android.app.Application;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;

import com.calratia.mobilesoftphone.quickcall.QCApplication;

public class ContactsObserver extends ContentObserver {

    private final Application application;
    private long lastTimeofCall = 0;
    private long lastTimeofUpdate = 0;
    private long threshold_time=1000;

    public static boolean allow_to_find_new = false;
    boolean first_time = true;

    public ContactsObserver(Application application, Handler handler) {
        super(handler);
        this.application = application;
    }


    /**
     * Forwards with a null uri so the throttle logic lives in one place.
     */
    @Override
    public void onChange(final boolean selfChange) {
        onChange(selfChange, null);
    }

    @Override
    public void onChange(final boolean selfChange, @Nullable Uri uri) {
        Log.e("ContactsObserver","selfChange:"+selfChange+" URi:"+uri);
            // Example: the first call at time t runs the check because lastTimeofUpdate starts at
            // 0; a call at t+500 is skipped (500 is not above 1000); a call at t+1200 runs it
            // again.
            lastTimeofCall = System.currentTimeMillis();
            // Throttle: check contacts at most once per threshold_time
            if ((lastTimeofCall - lastTimeofUpdate) > threshold_time) {
                // The application must be a QCApplication, or the cast below throws
                // ClassCastException.
                lastTimeofUpdate = System.currentTimeMillis();
                ((QCApplication)application).checkMissingContacts();
            }
    }
}
