package com.renmelia.etpushsdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.renmelia.etpushsdk.util.Logger2;

/**
 * Started when Google Play services refreshes the app's push token: the device is registered
 * again.
 */
public class ETInstanceIdListenerService extends Service {

    private static final String TAG = Logger2.createTag(ETInstanceIdListenerService.class);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            ETPush.getInstance().sendRegistration();
        } catch (ETException e) {
            Logger2.warn(TAG, e.getMessage());
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
