package com.renmelia.etpushsdk.event;

/**
 * Posted when a registration of the device could not be completed.
 */
public class ServerErrorEvent {

    private final String message;

    public ServerErrorEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
