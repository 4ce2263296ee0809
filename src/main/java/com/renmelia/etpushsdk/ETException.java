package com.renmelia.etpushsdk;

import java.util.Locale;

/**
 * Raised when the SDK cannot be used: it has not been configured, its storage could not be read or
 * reset (code 2), or a library that a configured feature needs is missing.
 */
public class ETException extends Exception {

    public ETException(String message) {
        super(message);
    }

    public ETException(int code) {
        super(String.format(Locale.ENGLISH, "SDK error code %d", code));
    }
}
