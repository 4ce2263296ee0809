package com.renmelia.etpushsdk;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.renmelia.etpushsdk.util.Logger2;
import com.google.android.gms.gcm.GoogleCloudMessaging;

/**
 * Receives Google Cloud Messaging broadcasts (declared with the c2dm SEND permission).
 * A push message is handed, with a wake lock, to {@link ETPushService}; a registration broadcast
 * delivers the device's push token to {@link ETPush}.
 */
public class ETGcmReceiver extends WakefulBroadcastReceiver {

    private static final String TAG = Logger2.createTag(ETGcmReceiver.class);

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.google.android.c2dm.intent.REGISTRATION".equals(intent.getAction())) {
            String token = intent.getStringExtra("registration_id");
            if (token != null) {
                try {
                    ETPush.getInstance().setSystemToken(token);
                } catch (ETException e) {
                    Logger2.warn(TAG, e.getMessage());
                }
            }
            return;
        }

        String messageType = GoogleCloudMessaging.getInstance(context).getMessageType(intent);
        if (!GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType) || intent.getExtras() == null) {
            Logger2.debug(TAG, "Ignored GCM message of type " + messageType);
            return;
        }

        startWakefulService(context, new Intent(context, ETPushService.class).putExtras(intent.getExtras()));
    }
}
