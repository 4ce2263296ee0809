package com.renmelia.etpushsdk.event;

import org.json.JSONObject;

/**
 * Posted with the server's answer to a geofence fetch.
 */
public class GeofenceResponseEvent {

    private final JSONObject response;

    public GeofenceResponseEvent(JSONObject response) {
        this.response = response;
    }

    public JSONObject getResponse() {
        return response;
    }
}
