package com.calratia.mobilesoftphone.quickcall.authentication;

import com.calratia.mobilesoftphone.androidmobilesoftphone.model.PrepayAuth;

/**
 * The account exists but has no verified phone number yet: the caller goes on to phone
 * verification with the session and customer id carried here.
 */
public class NoPhoneNumberRegisteredException extends Exception {
    private final PrepayAuth prepayAuth;

    public NoPhoneNumberRegisteredException(PrepayAuth prepayAuth) {
        super("No phone number registered");
        this.prepayAuth = prepayAuth;
    }

    public PrepayAuth getPrepayAuth() {
        return prepayAuth;
    }
}
