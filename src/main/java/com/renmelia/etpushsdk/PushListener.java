package com.renmelia.etpushsdk;

import android.support.annotation.Size;

/**
 * An interface for notifying classes the need to know about push messages
 */
interface PushListener {

    /**
     * Called when an open analytic is tracked
     * @param messageId The message Id of the notification opened
     * @param regionId The region id from the payload, or null if it has none
     *
     */
    void onNotificationOpened(String messageId, String regionId);

    /**
     * Called when notification received
     * @param messageId The message Id of the notification received
     *
     */
    void onMessageReceived(@Size(min = 1) String messageId);
}
