package com.calratia.mobilesoftphone.quickcall.ui.chat;

import com.google.android.gms.maps.model.LatLng;

/**
 * A map point with the label shown for it.
 */
public class NamedLocation {
    public final String name;
    public final LatLng location;

    public NamedLocation(String name, LatLng location) {
        this.name = name;
        this.location = location;
    }
}
