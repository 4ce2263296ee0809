package com.renmelia.etpushsdk;

import com.renmelia.etpushsdk.event.BeaconResponseEvent;
import com.renmelia.etpushsdk.event.GeofenceResponseEvent;
import com.renmelia.etpushsdk.util.Logger2;

/**
 * Receives the server's answers to the geofence and beacon fetches made by
 * {@link ETLocationService}. The regions they describe are only logged: their format is not
 * defined here.
 */
public class ETLocationManager {

    private static final String TAG = Logger2.createTag(ETLocationManager.class);

    public void onEvent(GeofenceResponseEvent event) {
        Logger2.debug(TAG, "Geofence response: " + event.getResponse());
    }

    public void onEvent(BeaconResponseEvent event) {
        Logger2.debug(TAG, "Beacon response: " + event.getResponse());
    }
}
