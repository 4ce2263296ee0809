package com.renmelia.etpushsdk.event;

import android.os.Bundle;

/**
 * Posted for a push message that shows nothing: a silent push (content-available=1) or a custom
 * payload; carries the push payload.
 */
public class SilentPushReceivedEvent {

    private final Bundle payload;

    public SilentPushReceivedEvent(Bundle payload) {
        this.payload = payload;
    }

    public Bundle getPayload() {
        return payload;
    }
}
