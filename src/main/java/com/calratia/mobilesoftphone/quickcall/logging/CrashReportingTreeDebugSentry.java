/*
 * Sends Timber messages at INFO and above to Sentry only, mapping the Android priority to a Sentry
 * level, and logs and reports any attached throwable.
 */
package com.calratia.mobilesoftphone.quickcall.logging;

import android.util.Log;

import com.joshdholtz.sentry.Sentry;

import java.util.logging.Level;
import java.util.logging.Logger;

import timber.log.Timber;

/**
 * A tree which logs important information for crash reporting.
 */
public class CrashReportingTreeDebugSentry extends Timber.Tree {
    private static final Logger logger = Logger.getLogger(CrashReportingTreeDebugSentry.class.getName());

    @Override
    protected void log(int priority, String tag, String message, Throwable throwable) {
        if (priority == Log.VERBOSE || priority == Log.DEBUG) {
            return;
        }

        // ASSERT maps to FATAL, ERROR to ERROR and WARN to WARNING; anything else, such as INFO,
        // is sent as INFO.
        Sentry.SentryEventLevel lvl = Sentry.SentryEventLevel.INFO;

        if (priority == Log.ERROR)
            lvl = Sentry.SentryEventLevel.ERROR;
        if (priority == Log.WARN)
            lvl = Sentry.SentryEventLevel.WARNING;
        if (priority == Log.ASSERT)
            lvl = Sentry.SentryEventLevel.FATAL;

        Sentry.captureMessage(message, lvl);

        // The message event is captured first, then the throwable as its own event.
        if (throwable != null) {
            logger.log(Level.SEVERE, message, throwable);
            Sentry.captureException(throwable);
        }
    }
}
