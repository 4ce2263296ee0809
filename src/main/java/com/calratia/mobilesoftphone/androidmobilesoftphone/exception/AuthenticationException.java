/*
 * ApiException subtype whose int code is boxed for the parent, so getErrorCode never returns null
 * here.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.exception;

import com.calratia.mobilesoftphone.androidmobilesoftphone.model.PrepayAuth;

public class AuthenticationException extends ApiException {

    public AuthenticationException(int code, String message, PrepayAuth tempToken) {
        super(message, code, tempToken);
    }
}
