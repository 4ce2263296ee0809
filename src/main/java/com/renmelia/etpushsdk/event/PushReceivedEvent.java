package com.renmelia.etpushsdk.event;

import android.os.Bundle;

/**
 * Posted after a push message with an alert was handled (whether or not a notification could be
 * built); carries the push payload.
 */
public class PushReceivedEvent {

    private final Bundle payload;

    public PushReceivedEvent(Bundle payload) {
        this.payload = payload;
    }

    public Bundle getPayload() {
        return payload;
    }
}
