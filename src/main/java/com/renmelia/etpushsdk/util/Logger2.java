/*
 * Forwards every call to Logger.log with a fixed android.util.Log priority, so each message goes
 * through the same level filter and stack-trace handling as Logger. The three tag methods return
 * the same value.
 */
package com.renmelia.etpushsdk.util;

import android.util.Log;

/**
 * Logging helpers used across the SDK; the same level filter and tag form as {@link Logger}.
 */
public class Logger2 {

    private Logger2() {
    }

    /**
     * Tag methods: each returns Logger.getTag. For EventBus.class, that is "~!EventBus".
     */
    public static String createTag(Class<?> cls) {
        return Logger.getTag(cls);
    }

    public static String getTag(Class<?> cls) {
        return Logger.getTag(cls);
    }

    public static String makeTag(Class<?> cls) {
        return Logger.getTag(cls);
    }

    /**
     * Verbose is the lowest Log priority, so it is the first level dropped when
     * ETPush.getLogLevel() is raised.
     */
    public static void verbose(String tag, String message) {
        Logger.log(Log.VERBOSE, tag, message, null);
    }

    public static void verbose(String tag, String message, Throwable throwable) {
        Logger.log(Log.VERBOSE, tag, message, throwable);
    }

    public static void debug(String tag, String message) {
        Logger.log(Log.DEBUG, tag, message, null);
    }

    public static void debug(String tag, String message, Throwable throwable) {
        Logger.log(Log.DEBUG, tag, message, throwable);
    }

    public static void info(String tag, String message) {
        Logger.log(Log.INFO, tag, message, null);
    }

    public static void warn(String tag, String message) {
        Logger.log(Log.WARN, tag, message, null);
    }

    public static void error(String tag, String message) {
        Logger.log(Log.ERROR, tag, message, null);
    }

    public static void error(String tag, String message, Throwable throwable) {
        Logger.log(Log.ERROR, tag, message, throwable);
    }

    /**
     * For exceptions that are handled where they are caught; logged as errors.
     */
    public static void logException(String tag, String message, Throwable throwable) {
        // Same path as error(tag, message, throwable). The message is still logged when it is
        // null, and the stack trace follows it.
        Logger.log(Log.ERROR, tag, message, throwable);
    }
}
