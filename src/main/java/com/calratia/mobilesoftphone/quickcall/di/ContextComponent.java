/*
 * Defines the app-wide objects that other components can read, such as the application, event bus,
 * leak watcher, Gson, debug flag, analytics, push SDK and tracker, along with the Dagger module
 * that builds them. ContextModule is created with the QCApplication, and every provider method is
 * marked @Singleton. Several methods take the Application, the telephony manager or the debug flag
 * as parameters, so those objects are built first. The generated ContextModule_*Factory classes
 * call these methods.
 */
package com.calratia.mobilesoftphone.quickcall.di;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.telephony.TelephonyManager;

import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.renmelia.etpushsdk.ETException;
import com.renmelia.etpushsdk.ETPush;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;
import com.calratia.mobilesoftphone.androidmobilesoftphone.RxBus;
import com.calratia.mobilesoftphone.androidmobilesoftphone.di.Bus;
import com.calratia.mobilesoftphone.androidmobilesoftphone.di.IsDebug;
import com.calratia.mobilesoftphone.quickcall.QCApplication;
import com.calratia.mobilesoftphone.quickcall.analytics.DefaultAnalytics;
import com.calratia.quickcall.shared.analytics.Analytics;

import dagger.Provides;

import javax.inject.Singleton;

/**
 * The application itself and the app-wide objects built from it.
 */
public interface ContextComponent {

    Application application();

    @Bus
    RxBus bus();

    RefWatcher refWatcher();

    Gson gson();

    @IsDebug
    boolean debug();

    Analytics analytics();

    ETPush etPush();

    Tracker tracker();

    @dagger.Module
    class ContextModule {
        /**
         * Holds the QCApplication given at construction. application(), debug() and etPush() read
         * this field directly, while the other methods receive the Application through their
         * parameters.
         */
        private final QCApplication application;

        public ContextModule(QCApplication application) {
            this.application = application;
        }

        @Provides
        @Singleton
        public Application application() {
            return application;
        }

        @Provides
        @Singleton
        @Bus
        public RxBus bus() {
            return new RxBus();
        }

        @Provides
        @Singleton
        @IsDebug
        public Boolean debug() {
            // A bitwise AND isolates the debuggable bit from the flags. If FLAG_DEBUGGABLE is set,
            // the result is nonzero and this returns true; a zero result gives false.
            return (application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        }

        @Provides
        @Singleton
        public RefWatcher refWatcher(Application application, @IsDebug Boolean debug) {
            return LeakCanary.install(application);
        }

        @Provides
        @Singleton
        public Gson gson() {
            return com.calratia.mobilesoftphone.androidmobilesoftphone.di.ContextModule.getGson();
        }

        @Provides
        @Singleton
        public TelephonyManager telephonyManager(Application application) {
            // The service object is cast to TelephonyManager. A null lookup result passes through
            // the cast unchanged and is rejected by the generated factory.
            return (TelephonyManager) application.getSystemService(Context.TELEPHONY_SERVICE);
        }

        @Provides
        @Singleton
        public Tracker tracker(Application application) {
            return new Tracker();
        }

        @Provides
        @Singleton
        public ETPush etPush() {
            try {
                // The app's id, token and sender id on the push server.
                return ETPush.configureSdk(application, "quickcall", "quickcall-push", "0", true, false);
            } catch (ETException e) {
                // The checked ETException is wrapped so the provider method can throw it without a
                // throws clause, and the original exception is kept as the cause.
                throw new IllegalStateException(e);
            }
        }

        @Provides
        @Singleton
        public Analytics analytics(Application application, TelephonyManager telephonyManager,
            ContentResolver contentResolver, Tracker tracker, ETPush etPush) {
            return new DefaultAnalytics(application, tracker, AppsFlyerLib.getInstance());
        }
    }
}
