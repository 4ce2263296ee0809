/*
 * Process-wide static store for SDK configuration and runtime flags. It holds the settings object,
 * endpoint, device token, application, app id, access token, member and contact keys, the
 * location, beacon, geofence and proximity switches, and analytics. Fields start as null or false
 * until their setters run, and they are read and written without synchronization. isReadOnly
 * differs from the rest: it lazily reads a manifest meta-data flag and caches it. Two combined
 * checks report whether either of a pair of features is on.
 */
package com.renmelia.etpushsdk.util;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;

public class SdkState {
    private static final String logTag = Logger.getTag(SdkState.class);


    /**
     * Null until setSettings runs, so callers of getSettings depend on that call having happened
     * first.
     */
    private static Encryptor settings;

    @NonNull
    public static Encryptor getSettings() {
        return settings;
    }

    public static void setSettings(Encryptor settings1) {
        settings = settings1;
    }

    private static String endpointUrl;

    public static String getEndpointUrl() {
        return endpointUrl;
    }

    public static void setEndpointUrl(String endpointUrl1) {
        endpointUrl = endpointUrl1;
    }

    private static String deviceToken;

    public static String getDeviceToken() {
        return deviceToken;
    }

    public static void setDeviceToken(String deviceToken1) {
        deviceToken = deviceToken1;
    }

    private static Application application;

    public static Application getApplication() {
        return application;
    }

    public static void setApplication(@NonNull Application application1) {
        application = application1;
    }

    private static String appId;

    public static String getAppId() {
        return appId;
    }

    public static void setAppId(String appId1) {
        appId = appId1;
    }

    private static String accessToken;

    public static String getAccessToken() {
        return accessToken;
    }

    public static void setAccessToken(String accessToken1) {
        accessToken = accessToken1;
    }

    private static String memberId;

    public static String getMemberId() {
        return memberId;
    }

    public static void setMemberId(String memberId1) {
        memberId = memberId1;
    }

    private static boolean locationActive = false;

    public static boolean isLocationOrBeaconActive() {
        // True when either flag is set. The non-short-circuit | evaluates both getters, which only
        // read fields.
        return isLocationActive() | isBeaconActive();
    }

    public static boolean isLocationActive() {
        return locationActive;
    }

    public static void setLocationActive(boolean locationActive1) {
        locationActive = locationActive1;

    }

    private static boolean beaconActive = false;

    public static boolean isBeaconActive() {
        return beaconActive;
    }

    public static void setBeaconActive(boolean beaconActive1) {
        beaconActive = beaconActive1;
    }

    private static boolean geofenceActive = false;

    public static boolean isGeofenceActive() {
        return geofenceActive;
    }

    public static void setGeofenceActive(boolean geofenceActive1) {
        geofenceActive = geofenceActive1;
    }


    public static boolean isGeofenceOrProximityActive() {
        // True if geofencing is on; proximity is checked only when it is off.
        return isGeofenceActive() || isProximityActive();
    }

    /**
     * Starts false as an uninitialized boolean field.
     */
    private static boolean proximityActive;
    public static boolean isProximityActive() {
        return proximityActive;
    }

    public static void setProximityActive(boolean proximityActive) {
        // Each change is logged at debug level before it is stored.
        Logger.debug(logTag, String.format(Locale.ENGLISH,"setProximityActive(%s)", proximityActive));
        SdkState.proximityActive = proximityActive;
    }

    private static boolean analyticsEnabled = false;

    public static boolean isAnalyticsEnabled() {
        return analyticsEnabled;
    }

    public static void setAnalyticsEnabled(boolean analyticsEnabled1) {
        analyticsEnabled = analyticsEnabled1;
    }

    private static Boolean readOnlyFlag = null;

    // read once from the manifest meta-data; a failed read is retried on the next call
    public static boolean isReadOnly(Context context) {
        // A null value means the flag has not been read yet; after a successful read, the cached
        // value is reused.
        if (readOnlyFlag == null) {
            try {
                // If the application declares no meta-data, metaData is null. The dereference
                // below then throws, the exception is caught, and false is returned without
                // caching.
                Bundle aiBundle = context.getPackageManager().getApplicationInfo(
                        context.getPackageName(),
                        PackageManager.GET_META_DATA).metaData;

                // A missing "etpush_readonly" key reads as false.
                readOnlyFlag = aiBundle.getBoolean("etpush_readonly", false);
                Logger.debug(logTag, String.format(Locale.ENGLISH,"SDK is ReadOnly: %s", readOnlyFlag));
            } catch (Exception e) {
                Logger.error(logTag, e.getMessage(), e);
                // A failed read reports the SDK as not read-only.
                return false;
            }
        }
        // Unboxes the cached flag, which is guaranteed non-null on this path.
        return readOnlyFlag;
    }

    private static String contactKey;

    public static String getContactKey() {
        return contactKey;
    }

    public static void setContactKey(@NonNull String contactKey1) {
        contactKey = contactKey1;
    }

    /**
     * Uses up to eight fraction digits, drops trailing zeros, and always uses '.' regardless of
     * the device locale. For example, 12.3456789012 rounds to 12.34567890 and prints as
     * "12.3456789".
     */
    public static final DecimalFormat decimalFormat = new DecimalFormat("#.########",new DecimalFormatSymbols( Locale.ENGLISH ));

    /**
     * Starts at 0.8. The field is public and non-final, so any caller can reassign it.
     */
    public static double confidenceThreshold = 0.8;

    public static void setReady(boolean ready) {
        // Stores the flag into the ready field declared below.
        SdkState.ready = ready;
    }

    private static HashMap<String, String> attributeCache = new HashMap<>();

    private static Boolean sdkEnabled = null;

    private static long lastUpdateTime = 0;


    private static boolean ready =false;




}
