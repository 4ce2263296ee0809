package com.renmelia.etpushsdk;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Handles a push message passed on by {@link ETGcmReceiver} off the main thread, then releases
 * the receiver's wake lock.
 */
public class ETPushService extends IntentService {

    public ETPushService() {
        super("ETPushService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        try {
            if (intent.getExtras() != null) {
                PushReceiver.getInstance().handlePush(this, intent.getExtras());
            }
        } finally {
            WakefulBroadcastReceiver.completeWakefulIntent(intent);
        }
    }
}
