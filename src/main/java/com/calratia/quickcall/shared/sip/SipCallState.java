/*
 * The six state values that SipCall.getState returns.
 */
package com.calratia.quickcall.shared.sip;

public enum SipCallState {
    DEREGISTERING,
    INCOMING_CALL,
    INCOMING_CALL_ANSWERING,
    IN_CALL,
    REGISTERING,
    NOT_DEFINED
}
