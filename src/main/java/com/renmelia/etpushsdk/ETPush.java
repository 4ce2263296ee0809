package com.renmelia.etpushsdk;

import android.app.Application;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.util.Log;

import com.renmelia.etpushsdk.event.RegistrationEvent;
import com.renmelia.etpushsdk.event.ServerErrorEvent;
import com.renmelia.etpushsdk.util.Encryptor;
import com.renmelia.etpushsdk.util.EventBus;
import com.renmelia.etpushsdk.util.IdentityUtils;
import com.renmelia.etpushsdk.util.Logger2;
import com.renmelia.etpushsdk.util.ManifestVerifier;
import com.renmelia.etpushsdk.util.SdkClassVerifier;
import com.renmelia.etpushsdk.util.SdkState;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Entry point of the push SDK, set up once per process with {@link #configureSdk}.
 * <p>
 * Its settings (subscriber key, push token, push enabled) are kept in {@link ETStorage}. The device
 * is registered when the SDK is set up and again whenever a setting changes or the push token is
 * refreshed: each registration is posted on the {@link EventBus} as a {@link RegistrationEvent},
 * from the main thread after the current work there, so that a screen which registers on the bus
 * right after changing a setting receives it. ETPush records each posted registration in the
 * registration table and posts a {@link ServerErrorEvent} if that fails.
 */
public class ETPush {

    private static final String TAG = Logger2.createTag(ETPush.class);

    /** Messages below this android.util.Log priority are not logged. */
    private static final int LOG_LEVEL = Log.WARN;

    private static ETPush instance;
    private static ETStorage storage;

    private final String gcmSenderId;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ETPush(String gcmSenderId) {
        this.gcmSenderId = gcmSenderId;
    }

    /**
     * Sets the SDK up; later calls return the instance already set up. Checks the manifest and
     * the SDK's class names (a missing declaration throws RuntimeException, see
     * {@link ManifestVerifier}), opens the storage, subscribes the SDK's handlers to the bus and
     * registers the device.
     *
     * @param appId       the app's id on the push server
     * @param accessToken the token sent with the SDK's server requests
     * @param gcmSenderId the Google Cloud Messaging sender id
     * @throws ETException when the storage cannot be opened or a library needed for location is
     *                     missing
     */
    public static synchronized ETPush configureSdk(@NonNull Application application, @NonNull String appId,
                                                   @NonNull String accessToken, String gcmSenderId,
                                                   boolean analyticsEnabled, boolean locationEnabled) throws ETException {
        if (instance != null) {
            return instance;
        }

        SdkState.setApplication(application);
        SdkState.setAppId(appId);
        SdkState.setAccessToken(accessToken);
        // The open broadcast of a notification is named after the package (see ETPushReceiver).
        SdkState.setEndpointUrl(application.getPackageName());
        SdkState.setDeviceToken(IdentityUtils.getInstallId(application));
        SdkState.setAnalyticsEnabled(analyticsEnabled);
        SdkState.setLocationActive(locationEnabled);
        SdkState.setGeofenceActive(locationEnabled);

        ManifestVerifier.verifyManifest(application, null, null, null, null, locationEnabled, false, analyticsEnabled);
        SdkClassVerifier.verifySdkClasses();
        ETRequestStatus playServices = PlayServicesVerifier.verifyGooglePlayServices(application);
        if (playServices.getEtPushSdkStatusCode() != 0) {
            Logger2.warn(TAG, playServices.getEtPushSdkStatusMessage());
        }

        try {
            storage = new ETStorage(application, new Encryptor(application));
        } catch (GeneralSecurityException | UnsupportedEncodingException e) {
            throw new ETException(e.getMessage());
        }

        instance = new ETPush(gcmSenderId);

        EventBus bus = EventBus.getInstance();
        bus.register(instance);
        if (analyticsEnabled) {
            ETAnalytics analytics = new ETAnalytics();
            PushReceiver.getInstance().setListener(analytics);
            bus.register(analytics);
            bus.register(new ETCloudPageManager());
        }
        if (locationEnabled) {
            bus.register(new ETLocationManager());
        }

        instance.sendRegistration();
        return instance;
    }

    /**
     * @throws ETException when {@link #configureSdk} has not been called
     */
    public static synchronized ETPush getInstance() throws ETException {
        if (instance == null) {
            throw new ETException("The SDK is not configured; call ETPush.configureSdk first.");
        }
        return instance;
    }

    /**
     * The SDK's storage; null until the SDK is configured.
     */
    public static ETStorage getStorage() {
        return storage;
    }

    public static int getLogLevel() {
        return LOG_LEVEL;
    }

    public void setSubscriberKey(@NonNull String subscriberKey) {
        storage.getSecureStore().storeValue("et_subscriber_key", subscriberKey);
        sendRegistration();
    }

    /**
     * True unless push was turned off in the stored settings.
     */
    public boolean isPushEnabled() {
        return storage.getPreferences().getBoolean("et_push_enabled", true);
    }

    /**
     * Keeps the push token Google Cloud Messaging issued for this device.
     */
    void setSystemToken(@NonNull String systemToken) {
        storage.getSecureStore().storeValue("et_system_token", systemToken);
        sendRegistration();
    }

    void sendRegistration() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                CustomerPreferences settings = storage.getSecureStore();
                TimeZone timeZone = TimeZone.getDefault();
                Date now = new Date();
                EventBus.getInstance().post(new RegistrationEvent(SdkState.getAppId(), SdkState.getDeviceToken(),
                        settings.getStoredValue("et_system_token", null),
                        settings.getStoredValue("et_subscriber_key", null),
                        isPushEnabled(), SdkState.isLocationActive(), gcmSenderId,
                        Build.VERSION.RELEASE, Locale.getDefault().toString(),
                        timeZone.getOffset(now.getTime()) / 1000, timeZone.inDaylightTime(now),
                        Build.MANUFACTURER + " " + Build.MODEL));
            }
        });
    }

    /**
     * Records a posted registration as the device's current one.
     */
    public void onEvent(RegistrationEvent registration) {
        int id;
        try {
            id = storage.getDeviceTable().save(registration);
        } catch (Exception e) {
            Logger2.error(TAG, "Registration not recorded.", e);
            id = -1;
        }
        if (id < 0) {
            EventBus.getInstance().post(new ServerErrorEvent("The registration of this device could not be recorded."));
        } else {
            registration.setId(id);
        }
    }
}
