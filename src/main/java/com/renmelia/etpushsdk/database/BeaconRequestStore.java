/*
 * Contract for saving a beacon request, fetching the latest one, and deleting stored requests up
 * to an id of at least 1.
 */
package com.renmelia.etpushsdk.database;

import android.support.annotation.IntRange;

import com.renmelia.etpushsdk.event.BeaconRequest;

public interface BeaconRequestStore {

    void save(BeaconRequest request) throws Exception;

    BeaconRequest getLast();

    void deleteUpToId(@IntRange(from = 1, to = Integer.MAX_VALUE) int id);

}
