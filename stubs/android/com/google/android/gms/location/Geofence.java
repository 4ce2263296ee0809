// Stand-in for Google Play services' location Geofence; the app only checks that its Builder exists.
package com.google.android.gms.location;

public interface Geofence {
    class Builder {
    }
}
