// Stand-in for the Sentry Android client (com.joshdholtz.sentry): writes the events it is given to the log.
package com.joshdholtz.sentry;

import android.util.Log;

public class Sentry {
    private static final String TAG = "Sentry";

    public enum SentryEventLevel {
        FATAL(Log.ASSERT),
        ERROR(Log.ERROR),
        WARNING(Log.WARN),
        INFO(Log.INFO);

        final int priority;

        SentryEventLevel(int priority) {
            this.priority = priority;
        }
    }

    public static void captureMessage(String message, SentryEventLevel level) {
        Log.println(level.priority, TAG, message);
    }

    public static void captureException(Throwable throwable) {
        Log.e(TAG, "exception", throwable);
    }
}
