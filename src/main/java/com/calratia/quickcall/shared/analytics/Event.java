package com.calratia.quickcall.shared.analytics;

/**
 *  Abstract representation of an event within the app. Implement this interface to provide events for your
 *  app.
 */
public interface Event {
}
