/*
 * Integer error codes numbered 0 to 12, assigned in alphabetical order of their names and declared
 * as interface constants.
 */
package com.calratia.quickcall.shared.sip;

public interface SipErrorCode {
    public static final int CLIENT_ERROR = 0;
    public static final int CROSS_DOMAIN_AUTHENTICATION = 1;
    public static final int DATA_CONNECTION_LOST = 2;
    public static final int INVALID_CREDENTIALS = 3;
    public static final int INVALID_REMOTE_URI = 4;
    public static final int IN_PROGRESS = 5;
    /**
     * NO_ERROR is 6, not 0, so a zero code means CLIENT_ERROR rather than success.
     */
    public static final int NO_ERROR = 6;
    public static final int PEER_NOT_REACHABLE = 7;
    public static final int SERVER_ERROR = 8;
    public static final int SERVER_UNREACHABLE = 9;
    public static final int SOCKET_ERROR = 10;
    public static final int TIME_OUT = 11;
    public static final int TRANSACTION_TERMINATED = 12;
}
