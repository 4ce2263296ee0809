package com.calratia.quickcall.shared.analytics;

import com.google.j2objc.annotations.ObjectiveCName;

/**
 * Sends app events to analytics.
 */
public interface Analytics {

    /**
     * @param event The event being sent to analytics
     */
    @ObjectiveCName("send:")
    void send(Event event);
}
