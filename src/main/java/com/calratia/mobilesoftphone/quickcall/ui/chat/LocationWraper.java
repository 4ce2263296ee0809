package com.calratia.mobilesoftphone.quickcall.ui.chat;

import android.location.Location;

/**
 * Holds the delegate that is told about the device location.
 */
public class LocationWraper {

    public interface LocationWraperDelegate {
        void onLocationAcquired(Location location);

        void onUnableLocationAcquire();
    }

    private LocationWraperDelegate delegate;

    public LocationWraper(LocationWraperDelegate delegate) {
        this.delegate = delegate;
    }
}
