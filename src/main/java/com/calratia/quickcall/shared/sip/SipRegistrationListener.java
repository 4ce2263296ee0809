/*
 * Receives registration progress for a profile URI: the start of registration, success with an
 * expiry time, or failure with an error code and message.
 */
package com.calratia.quickcall.shared.sip;

import com.google.j2objc.annotations.ObjectiveCName;

@ObjectiveCName("SipRegistrationDelegate")
public interface SipRegistrationListener {

    @ObjectiveCName("registering:")
    void onRegistering(String uriString);

    /**
     * expiryTime is a long here, while SipManager.register takes an int.
     */
    @ObjectiveCName("registrationDone:expiryTime:")
    void onRegistrationDone(String uriString, long expiryTime);

    @ObjectiveCName("registrationFailed:errorCode:errorMessage:")
    void onRegistrationFailed(String uriString, int errorCode, String errorMessage);
}
