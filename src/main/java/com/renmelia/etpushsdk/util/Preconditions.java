/*
 * Validation helpers that return the checked value or condition, so they can be used inline. On
 * failure, the FailureMode decides the outcome: WARN logs the message and returns the input
 * unchanged, and ERROR throws ETPreconditionException. The overloads without a mode default to
 * WARN.
 */
package com.renmelia.etpushsdk.util;

import android.text.TextUtils;

import com.renmelia.etpushsdk.ETPreconditionException;

public final class Preconditions {

    public static boolean checkTrue(boolean state, String message) throws ETPreconditionException {
        return checkTrue(state, message, FailureMode.WARN);
    }

    public static boolean checkTrue(boolean state, String message, FailureMode mode) throws ETPreconditionException {
        if (!state) {
            handleFailure(message, mode);
        }
        // The state is returned even in WARN mode, so the caller can still branch on a failed
        // check.
        return state;
    }

    public static <T> T checkNotNull(T reference, String message) throws ETPreconditionException {
        return checkNotNull(reference, message, FailureMode.WARN);
    }

    public static <T> T checkNotNull(T reference, String message, FailureMode mode) throws ETPreconditionException {
        if (reference == null) {
            handleFailure(message, mode);
        }
        // In WARN mode a null is logged and then returned, so the caller must still handle null.
        return reference;
    }

    /**
     * Arguments typed as CharSequence resolve to this overload; all other types fall through to
     * the generic one below.
     */
    public static <T extends CharSequence> T checkNotEmpty(T s, String message, FailureMode mode) throws ETPreconditionException {
        if (TextUtils.isEmpty(s)) {
            handleFailure(message, mode);
        }
        return s;
    }

    /**
     * For values that are not text, empty means null.
     */
    public static <T> T checkNotEmpty(T reference, String message, FailureMode mode) throws ETPreconditionException {
        return checkNotNull(reference, message, mode);
    }

    public static <T extends CharSequence> T checkNotBlank(T s, String message, FailureMode mode) throws ETPreconditionException {
        // Whitespace-only text also fails: "  " trims to "" and counts as empty.
        if (s == null || TextUtils.isEmpty(s.toString().trim())) {
            handleFailure(message, mode);
        }
        return s;
    }

    private static void handleFailure(String message, FailureMode mode) throws ETPreconditionException {
        // Switching on a null mode throws NullPointerException before either case runs.
        switch (mode) {
            case WARN:
                Logger.warn("~!ETPreconditions", message);
                break;
            case ERROR:
                throw new ETPreconditionException(message);
        }
    }

    public enum FailureMode {
        WARN, ERROR
    }
}
