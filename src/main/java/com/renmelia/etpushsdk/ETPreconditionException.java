package com.renmelia.etpushsdk;

/**
 * Thrown by {@link com.renmelia.etpushsdk.util.Preconditions} when a check fails in ERROR mode.
 */
public class ETPreconditionException extends Exception {

    public ETPreconditionException(String message) {
        super(message);
    }
}
