package com.renmelia.etpushsdk;

import com.renmelia.etpushsdk.PushEvents.EventType;
import com.renmelia.etpushsdk.util.Logger2;

import java.util.EnumSet;
import java.util.Set;

/**
 * Process-wide record of which operations are in flight and which are held.
 * <ul>
 * <li>send: an operation of the type has started;</li>
 * <li>retry: it succeeded, so the type may run again and any hold on it is released;</li>
 * <li>flush: it failed and is no longer in flight;</li>
 * <li>hold: the type waits (for example for the user to fix Google Play services); a send for it
 * is only logged until a retry releases the hold.</li>
 * </ul>
 */
public class PushEventHandler {

    private static final String TAG = Logger2.createTag(PushEventHandler.class);

    private static final Set<EventType> held = EnumSet.noneOf(EventType.class);
    private static final Set<EventType> inFlight = EnumSet.noneOf(EventType.class);

    private PushEventHandler() {
    }

    public static synchronized void holdEvents(EventType... types) {
        for (EventType type : types) {
            held.add(type);
            Logger2.debug(TAG, "Holding " + type);
        }
    }

    public static synchronized void sendEvents(EventType... types) {
        for (EventType type : types) {
            if (held.contains(type)) {
                Logger2.debug(TAG, type + " is held and was not sent.");
            } else {
                inFlight.add(type);
                Logger2.debug(TAG, "Sent " + type);
            }
        }
    }

    public static synchronized void retryEvents(EventType... types) {
        for (EventType type : types) {
            inFlight.remove(type);
            held.remove(type);
            Logger2.debug(TAG, type + " succeeded and may run again.");
        }
    }

    public static synchronized void flushEvents(EventType... types) {
        for (EventType type : types) {
            inFlight.remove(type);
            Logger2.debug(TAG, type + " failed and was flushed.");
        }
    }
}
