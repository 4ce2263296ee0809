package com.renmelia.etpushsdk.util;

import com.renmelia.etpushsdk.ETAnalytics;
import com.renmelia.etpushsdk.ETCloudPageManager;
import com.renmelia.etpushsdk.ETLocationManager;
import com.renmelia.etpushsdk.ETPush;
import com.renmelia.etpushsdk.adapter.CloudPageListAdapter;
import com.renmelia.etpushsdk.event.EtAnalyticItemEvent;
import com.renmelia.etpushsdk.event.RegistrationEvent;
import com.renmelia.etpushsdk.event.WamaItemEvent;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Verify objects and if they have the appropriate classes and methods for proguard.
 */
public class SdkClassVerifier {
    private static final String TAG = Logger2.makeTag(SdkClassVerifier.class);

    private SdkClassVerifier(){
        // prevent instantiation of this class
    }

    /**
     * Checks the ProGuard configuration first, then that the handler and setter methods used by
     * the enabled features survived shrinking. Any miss throws RuntimeException.
     */
    public static void verifySdkClasses() {
        verifyProguardConfig();

        // proguard classes and methods verifications
        ArrayList<Class<?>> eventClasses = new ArrayList<>();
        ArrayList<Class<?>> listenerClasses = new ArrayList<>();
        ArrayList<Class<?>> idClasses = new ArrayList<>();

        // ETAnalytics has onEvent calls
        if (SdkState.isLocationActive()) { // Location
            // ETAnalytics is added twice when location and beacons are both active. The duplicate
            // is simply checked a second time.
            eventClasses.add(ETAnalytics.class);
            listenerClasses.add(EtAnalyticItemEvent.class);
        }

        if(SdkState.isBeaconActive()){ // Beacons
            eventClasses.add(ETAnalytics.class);
            listenerClasses.add(WamaItemEvent.class);
        }

        // CloudPageListAdapter and ETCloudPageManager have onEvent calls
        if (SdkState.isAnalyticsEnabled()) {
            eventClasses.add(CloudPageListAdapter.class);
            eventClasses.add(ETCloudPageManager.class);
        }

        // ETLocationManager has onEvent calls
        if (SdkState.isGeofenceActive()) { // Geofence
            eventClasses.add(ETLocationManager.class);
        }

        if (SdkState.isProximityActive()) { // Proximity
            eventClasses.add(ETLocationManager.class);
        }

        // ETPush has onEvent calls
        eventClasses.add(ETPush.class);

        // call to see if our onEvent method exists
        Logger2.debug(TAG, "checking classes for onEvent.");
        verifyMethodsPresent(eventClasses, "onEvent");
        Logger2.debug(TAG, "confirmed classes for onEvent.");

        // RegistrationEvent, listenerClasses has setDatabaseIds method
        listenerClasses.add(RegistrationEvent.class);
        Logger2.debug(TAG, "checking classes for setDatabaseIds.");
        verifyMethodsPresent(listenerClasses, "setDatabaseIds");
        Logger2.debug(TAG, "confirmed classes for setDatabaseIds.");

        // RegistrationEvent, idClasses has setId method
        idClasses.add(RegistrationEvent.class);
        Logger2.debug(TAG, "checking classes for setId.");
        verifyMethodsPresent(idClasses, "setId");
        Logger2.debug(TAG, "confirmed classes for setId.");
    }

    /**
     * Verify that passed in methods are present on object.
     *
     * @param objects        The objects to be tested.
     * @param methodToVerify The methods to test for.
     */
    private static void verifyMethodsPresent(ArrayList<Class<?>> objects, String methodToVerify) {
        for (Class<?> obj : objects) {
            try {
                // iterate through all public methods to find one whose name starts with methodToVerify
                boolean onEventFound = false;
                // getMethods returns public methods including inherited ones, so a method declared
                // on a superclass satisfies the check.
                Method[] methods = obj.getMethods();
                for (Method m : methods) {
                    // This is a prefix match, so a method named onEventMainThread also counts as
                    // onEvent.
                    if (m.getName().startsWith(methodToVerify)) {
                        onEventFound = true;
                        break;
                    }
                }
                if (!onEventFound) {
                    throw new RuntimeException(String.format(Locale.ENGLISH,
                            "Unable to find %s method.  Did you implement appropriate ProGuard statements for SDK?",
                            methodToVerify));
                }
            } catch (Exception e) {
                // The not-found RuntimeException thrown above is caught here too, so a missing
                // method always surfaces with this wrapped message.
                throw new RuntimeException(String.format(
                        "Error: %s.  Exception finding %s method.  Did you implement appropriate ProGuard statements for SDK?",
                        e.getMessage(),
                        methodToVerify));
            }
        }
    }

    /**
     * Verifies that a specific keep statement is present in the proguard configuration file.
     */
    private static void verifyProguardConfig() {
        // getSimpleName relies on inner-class metadata. Without -keepattributes InnerClasses, or
        // if the class is renamed, the name no longer equals PrngFixes.
        String simpleName = AesCbcWithIntegrity.PrngFixes.class.getSimpleName();
        if (!simpleName.equals("PrngFixes")) {
            throw new RuntimeException("Missing \"-keepattributes InnerClasses\" in your proguard configuration file.");
        }
    }

}
