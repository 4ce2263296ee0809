package com.renmelia.etpushsdk.util;

import android.util.Log;

import com.renmelia.etpushsdk.ETPush;

/**
 * SDK logging through android.util.Log. Messages below {@link ETPush#getLogLevel()} are dropped; a
 * Throwable's stack trace is appended to its message.
 */
public class Logger {

    public static String getTag(Class<?> cls) {
        return "~!" + cls.getSimpleName();
    }

    public static void debug(String tag, String message) {
        log(Log.DEBUG, tag, message, null);
    }

    public static void warn(String tag, String message) {
        log(Log.WARN, tag, message, null);
    }

    public static void error(String tag, String message, Throwable throwable) {
        log(Log.ERROR, tag, message, throwable);
    }

    static void log(int priority, String tag, String message, Throwable throwable) {
        if (priority < ETPush.getLogLevel()) {
            return;
        }
        // Log.println rejects a null message, and exception messages are often null.
        String text = String.valueOf(message);
        if (throwable != null) {
            text = text + '\n' + Log.getStackTraceString(throwable);
        }
        Log.println(priority, tag, text);
    }
}
