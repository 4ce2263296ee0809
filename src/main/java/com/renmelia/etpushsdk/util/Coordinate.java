/*
 * Holds a latitude and longitude that are set once in the constructor and compares two coordinates
 * by value, so equal pairs also hash alike.
 */
package com.renmelia.etpushsdk.util;

public class Coordinate {
    private Double latitude;
    private Double longitude;

    public Coordinate(Double latitude, Double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o instanceof Coordinate) {
            Coordinate c = (Coordinate)o;
            // Both components must be non-null. Double.equals compares bit patterns, so NaN equals
            // NaN but 0.0 and -0.0 differ.
            return getLatitude().equals(c.getLatitude()) && getLongitude().equals(c.getLongitude());
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // The result works out to 31 * latitude.hashCode() + longitude.hashCode().
        hash = hash * 31 + getLatitude().hashCode();
        hash = hash * 31 + getLongitude().hashCode();
        return hash;
    }
}
