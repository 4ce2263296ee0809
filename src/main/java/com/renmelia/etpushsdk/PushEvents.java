package com.renmelia.etpushsdk;

/**
 * The kinds of SDK operation whose progress is reported to {@link PushEventHandler}.
 */
public class PushEvents {

    private PushEvents() {
    }

    public enum EventType {
        GCM_REGISTRATION,
        FETCH_CLOUD_MESSAGES,
        FETCH_FENCE_MESSAGES,
        FETCH_BEACON_MESSAGES
    }
}
