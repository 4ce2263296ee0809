/*
 * Forwards Timber log calls at INFO and above to both Crashlytics and Sentry, mapping the Android
 * priority to a Sentry level, and also reports any attached throwable through java.util.logging,
 * Crashlytics and Sentry.
 */
package com.calratia.mobilesoftphone.quickcall.logging;

import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.joshdholtz.sentry.Sentry;

import java.util.logging.Level;
import java.util.logging.Logger;

import timber.log.Timber;

/**
 * A tree which logs important information for crash reporting.
 */
public class CrashReportingTree extends Timber.Tree {
    private static final Logger logger = Logger.getLogger(CrashReportingTree.class.getName());

    @Override
    protected void log(int priority, String tag, String message, Throwable throwable) {
        // Verbose and debug messages are dropped before any reporter sees them.
        if (priority == Log.VERBOSE || priority == Log.DEBUG) {
            return;
        }
        Crashlytics.log(priority, tag, message);

        // INFO, and any priority not matched below, stays at INFO; for example, Log.WARN becomes
        // WARNING.
        Sentry.SentryEventLevel lvl = Sentry.SentryEventLevel.INFO;

        if (priority == Log.ERROR)
            lvl = Sentry.SentryEventLevel.ERROR;
        if (priority == Log.WARN)
            lvl = Sentry.SentryEventLevel.WARNING;
        if (priority == Log.ASSERT)
            lvl = Sentry.SentryEventLevel.FATAL;

        Sentry.captureMessage(message, lvl);

        if (throwable != null) {
            logger.log(Level.SEVERE, message, throwable);
            Crashlytics.logException(throwable);

            Sentry.captureException(throwable);
        }
    }
}
