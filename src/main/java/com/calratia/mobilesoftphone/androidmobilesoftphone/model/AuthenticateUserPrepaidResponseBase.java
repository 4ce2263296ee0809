package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

/**
 * Answer of AuthenticateUserPrepaid and AuthenticateUserPrepaidWithFacebook.
 */
public class AuthenticateUserPrepaidResponseBase extends ResponseMessageBase<PrepayAuth> {
}
