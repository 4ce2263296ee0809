package com.renmelia.etpushsdk.event;

import com.renmelia.etpushsdk.util.Coordinate;

/**
 * A stored request to fetch the beacons (proximity regions) around a location; ids start at 1 and
 * grow, so a fetch can clear every request up to the one it answered.
 */
public class BeaconRequest {

    private final int id;
    private final Coordinate coordinate;

    public BeaconRequest(int id, Coordinate coordinate) {
        this.id = id;
        this.coordinate = coordinate;
    }

    public int getId() {
        return id;
    }

    public Double getLatitude() {
        return coordinate.getLatitude();
    }

    public Double getLongitude() {
        return coordinate.getLongitude();
    }
}
