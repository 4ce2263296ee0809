/*
 * Unchecked exception that carries a numeric code alongside its message, so it can be thrown or
 * passed to Result callbacks.
 */
package com.calratia.quickcall.shared.sip;

import com.google.j2objc.annotations.ObjectiveCName;

@ObjectiveCName("SipError")
public class SipError extends RuntimeException {

    private int code;

    @ObjectiveCName("init:")
    public SipError(String message) {
        super(message);
        // The one-argument constructor uses -1, which lies outside the SipErrorCode constants 0 to
        // 12.
        this.code = -1;
    }

    @ObjectiveCName("init:code:")
    public SipError(String message, int code) {
        super(message);
        this.code = code;
    }

    @ObjectiveCName("getCode")
    public int getCode() {
        return this.code;
    }

}
