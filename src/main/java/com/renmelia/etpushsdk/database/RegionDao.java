package com.renmelia.etpushsdk.database;

/**
 * Store of the regions (geofences and beacons) the SDK monitors.
 */
public interface RegionDao {
}
