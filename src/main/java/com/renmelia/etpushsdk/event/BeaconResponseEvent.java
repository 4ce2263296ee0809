package com.renmelia.etpushsdk.event;

import org.json.JSONObject;

/**
 * Posted with the server's answer to a beacon (proximity) fetch.
 */
public class BeaconResponseEvent {

    private final JSONObject response;

    public BeaconResponseEvent(JSONObject response) {
        this.response = response;
    }

    public JSONObject getResponse() {
        return response;
    }
}
