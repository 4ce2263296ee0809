/*
 * Reads the last stored location and, for each of geofences and beacons that is active, adds a
 * request row to its table and runs a fetch for it. A new row's id is the last row's id plus one,
 * or 1 for an empty table. Both fetches share one PushEventDispatcher, and all the work runs
 * inside a single try.
 */
package com.renmelia.etpushsdk;

import android.app.IntentService;
import android.content.Intent;

import com.renmelia.etpushsdk.database.BeaconRequestStore;
import com.renmelia.etpushsdk.database.GeofenceRequestStore;
import com.renmelia.etpushsdk.event.BeaconRequest;
import com.renmelia.etpushsdk.event.GeofenceRequest;
import com.renmelia.etpushsdk.network.BeaconFetchRequest;
import com.renmelia.etpushsdk.network.GeofenceFetchRequest;
import com.renmelia.etpushsdk.util.Coordinate;
import com.renmelia.etpushsdk.util.Logger2;
import com.renmelia.etpushsdk.util.SdkState;

/**
 * Fetches the regions around the last known location: with geofences active it stores a
 * geofence request for the location and runs it, and likewise for beacons with proximity active.
 * A request's rows are cleared once the server has answered it.
 */
public class ETLocationService extends IntentService {

    private static final String TAG = Logger2.createTag(ETLocationService.class);

    public ETLocationService() {
        super("ETLocationService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        ETStorage storage = ETPush.getStorage();
        // A null storage also yields a null location, so past the check below storage is known to
        // be non-null.
        Coordinate location = storage != null ? storage.getSecureStore().getLastLocation() : null;
        if (location == null) {
            Logger2.debug(TAG, "No location to fetch regions for.");
            return;
        }

        // The one dispatcher is handed to both fetch requests.
        PushEventDispatcher dispatcher = new PushEventDispatcher();
        // Both branches sit in one try, so an exception in the geofence branch also skips the
        // beacon branch.
        try {
            if (SdkState.isGeofenceActive()) {
                GeofenceRequestStore fences = storage.getEventTable();
                GeofenceRequest last = fences.getLast();
                // With the last stored request at id 7 the new one gets id 8.
                fences.save(new GeofenceRequest(last != null ? last.getId() + 1 : 1, location));
                // The request passed to the fetch is read back from the store after saving, not
                // taken from the object just built.
                new GeofenceFetchRequest(this, SdkState.getDeviceToken(), storage, fences.getLast(), dispatcher).execute();
            }
            if (SdkState.isProximityActive()) {
                BeaconRequestStore beacons = storage.getRegionTable();
                BeaconRequest last = beacons.getLast();
                // Beacon ids are counted separately in the region table, following the same
                // last-plus-one rule.
                beacons.save(new BeaconRequest(last != null ? last.getId() + 1 : 1, location));
                new BeaconFetchRequest(this, SdkState.getDeviceToken(), storage, beacons.getLast(), dispatcher).execute();
            }
        } catch (Exception e) {
            Logger2.error(TAG, "Could not fetch regions.", e);
        }
    }
}
