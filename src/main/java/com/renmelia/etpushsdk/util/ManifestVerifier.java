/*
 * Checks at startup that the host app's manifest and build include everything the SDK relies on,
 * failing fast with an exception that names the first missing piece. verifyManifest runs the
 * checks in a fixed order: permissions, optional library classes, receivers and their intent
 * filters, services, recipient activities and the notification icon. It queries the PackageManager
 * for each item and keeps only results whose class name and package match this app.
 * containsReceiver and isActivityDeclared are the shared lookups, and getAppName is a separate
 * helper for reading the app's label. Missing optional libraries raise the checked ETException,
 * while manifest and resource problems raise RuntimeException.
 */
package com.renmelia.etpushsdk.util;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.renmelia.etpushsdk.ETException;
import com.renmelia.etpushsdk.ETGcmReceiver;
import com.renmelia.etpushsdk.ETInstanceIdListenerService;
import com.renmelia.etpushsdk.ETLandingPagePresenter;
import com.renmelia.etpushsdk.ETLocationReceiver;
import com.renmelia.etpushsdk.ETLocationService;
import com.renmelia.etpushsdk.ETPushReceiver;
import com.renmelia.etpushsdk.ETPushService;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.location.Geofence;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.altbeacon.beacon.Beacon;

/**
 * Verify ApplicationManifest and Sdk Configurations.
 */
public class ManifestVerifier {
    /**
     * One log tag shared by every message from these static checks.
     */
    private static final String TAG = Logger2.makeTag(ManifestVerifier.class);

    /**
     * Every member is static, so the class is never instantiated.
     */
    private ManifestVerifier() {
    }

    /**
     * <p>
     * Logs the Google Play Services version dependency and runtime availability, and uses the
     * availability to determine which permissions to look for.
     * </p>
     * <p>
     * Checks the required permissions, receivers, intent filters, services, activities and the
     * notification icon, throwing if anything required is missing.
     * </p>
     */
    public static void verifyManifest(@NonNull Application application, Class<?> cloudPageRecipient, Class<?> openDirectRecipient,
                                      Class<?> customRecipient, Integer iconId, boolean locationEnabled, boolean isBeaconActive, boolean isAnalyticsEnabled) throws ETException {

        // The package name is used both to build package-specific permission and action names and
        // to discard resolve results that belong to other apps.
        PackageManager packageManager = application.getPackageManager();
        String packageName = application.getPackageName();

        // check required permissions
        List<String> permissions = new ArrayList<String>();

        // Logs the Play Services version the app was compiled against, separate from the runtime
        // status logged below.
        Logger2.debug(TAG, String.format(Locale.ENGLISH, "Google Play Services Version Dependency: %s", GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE));
        // This permission name is derived from the package, so for package com.example.app the
        // check looks for com.example.app.permission.C2D_MESSAGE.
        permissions.add(packageName + ".permission.C2D_MESSAGE");

        // The numeric availability status is turned into a readable string only for logging, which
        // is why availability is queried a second time on the next line.
        Logger2.verbose(TAG, String.format(Locale.ENGLISH, "Google Play Services Runtime Available: %s", GoogleApiAvailability.getInstance().getErrorString(GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(application))));
        // RECEIVE is only required when Play Services reports SUCCESS, so on a device where it is
        // missing, outdated or disabled this permission is not checked.
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(application) == ConnectionResult.SUCCESS) {
            permissions.add("com.google.android.c2dm.permission.RECEIVE");
        }

        // Constructing a builder forces the location classes to load, so a missing dependency
        // surfaces here as NoClassDefFoundError, an Error rather than an Exception, which is why
        // both are caught.
        if (locationEnabled) {
            try {
                new Geofence.Builder();
            } catch (Exception | NoClassDefFoundError e) {
                // The failure is converted into the checked ETException, unlike the manifest
                // failures below, which throw RuntimeException.
                throw new ETException("Google Play Services Location must be included in your app/build.gradle dependencies.");
            }
        }

        // Same class-loading probe as the location check, applied to the beacon library.
        if (isBeaconActive) {
            try {
                new Beacon.Builder();
            } catch (Exception | NoClassDefFoundError e) {
                throw new ETException("You must include the AltBeacon dependency in your app/build.gradle in order to use Beacons.");
            }
        }

        // These three permissions are checked on every configuration, whatever the flags.
        permissions.add("android.permission.INTERNET");
        permissions.add("android.permission.WAKE_LOCK");
        permissions.add("android.permission.ACCESS_NETWORK_STATE");
        // From Android M on, dangerous permissions such as fine location are granted at runtime,
        // so checkPermission could report them missing even when they are declared, and the check
        // is limited to older versions.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && locationEnabled) {
            permissions.add("android.permission.ACCESS_FINE_LOCATION");
        }
        // Paired with the BOOT_COMPLETED intent filter that is required below only when location
        // is enabled.
        if (locationEnabled) {
            permissions.add("android.permission.RECEIVE_BOOT_COMPLETED");
        }

        // Stops at the first permission that is not granted, so the order of the list decides
        // which one the message reports.
        for (String permission : permissions) {
            // checkPermission returns the grant state for this package, so a declared but
            // ungranted permission also fails here.
            if (packageManager.checkPermission(permission, packageName) != PackageManager.PERMISSION_GRANTED) {
                throw new RuntimeException(String.format(Locale.ENGLISH, "ApplicationManifest.xml missing required permission: %s for package %s", permission, packageName));
            }
        }

        // check receivers
        //
        // ETPushReceiver
        boolean etPushReceiverFound = false;
        // An explicit intent resolves only to that component, and the name and package checks also
        // rule out a same-named receiver from another package.
        List<ResolveInfo> list = packageManager.queryBroadcastReceivers(new Intent(application, ETPushReceiver.class), 0);
        if (list != null) {
            for (ResolveInfo ri : list) {
                if (ri.activityInfo != null && ri.activityInfo.name.equals(ETPushReceiver.class.getName()) && ri.activityInfo.packageName.equals(packageName)) {
                    etPushReceiverFound = true;
                }
            }
        }

        if (!etPushReceiverFound) {
            throw new RuntimeException(String.format(Locale.ENGLISH, "Missing %s Receiver definition in AndroidManifest.xml", ETPushReceiver.class.getSimpleName()));
        }

        // GcmBroadcastReceiver
        boolean gcmBroadcastReceiverFound = false;
        // Unlike the ETPushReceiver search, this match ignores the package name.
        list = packageManager.queryBroadcastReceivers(new Intent(application, ETGcmReceiver.class), 0);
        if (list != null) {
            for (ResolveInfo ri : list) {
                if (ri.activityInfo != null && ri.activityInfo.name.equals(ETGcmReceiver.class.getName())) {
                    gcmBroadcastReceiverFound = true;
                    // A matching entry with no permission, or with any permission other than SEND,
                    // throws at once even though the receiver was found.
                    if (ri.activityInfo.permission == null || !ri.activityInfo.permission.equals("com.google.android.c2dm.permission.SEND")) {
                        throw new RuntimeException(String.format(Locale.ENGLISH,"%s definition in AndroidManifest.xml missing permission %s", ETGcmReceiver.class.getName(), "com.google.android.c2dm.permission.SEND"));
                    }
                }
            }
        }
        if (!gcmBroadcastReceiverFound) {
            throw new RuntimeException(String.format(Locale.ENGLISH,"Missing %s Receiver definition in AndroidManifest.xml", ETGcmReceiver.class.getSimpleName()));
        }


        // look for intent filter for ETPushReceiver
        //
        // MY_PACKAGE_REPLACED
        list = packageManager.queryBroadcastReceivers(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED), 0);
        // An implicit intent resolves receivers from every installed app, so containsReceiver
        // filters them down to ETPushReceiver in this package.
        Logger2.debug(TAG, String.format(Locale.ENGLISH, "Looking for %s Intent Filter", Intent.ACTION_MY_PACKAGE_REPLACED));
        if (!containsReceiver(list, ETPushReceiver.class, packageName)) {
            throw new RuntimeException(String.format(Locale.ENGLISH, "%s definition in AndroidManifest.xml missing intent filter for %s",
                                                     ETPushReceiver.class.getName(), Intent.ACTION_MY_PACKAGE_REPLACED));
        }

        // Message Opened (<package>.MESSAGE_OPENED)
        String open = packageName + ".MESSAGE_OPENED";
        // The action is built from the package name, so for com.example.app ETPushReceiver must
        // filter com.example.app.MESSAGE_OPENED.
        list = packageManager.queryBroadcastReceivers(new Intent(open), 0);
        Logger2.debug(TAG, String.format(Locale.ENGLISH, "Looking for %s Intent Filter", open));
        if (!containsReceiver(list, ETPushReceiver.class, packageName)) {
            throw new RuntimeException(String.format(Locale.ENGLISH, "%s definition in AndroidManifest.xml missing intent filter for %s",
                                                     ETPushReceiver.class.getName(), open));
        }

        // Airplane Mode (ACTION_AIRPLANE_MODE_CHANGED)
        list = packageManager.queryBroadcastReceivers(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED), 0);
        Logger2.debug(TAG, String.format(Locale.ENGLISH, "Looking for %s Intent Filter", Intent.ACTION_AIRPLANE_MODE_CHANGED));
        if (!containsReceiver(list, ETPushReceiver.class, packageName)) {
            throw new RuntimeException(String.format(Locale.ENGLISH, "%s definition in AndroidManifest.xml missing intent filter for %s",
                                                     ETPushReceiver.class.getName(), Intent.ACTION_AIRPLANE_MODE_CHANGED));
        }

        // Power (ACTION_SHUTDOWN)
        list = packageManager.queryBroadcastReceivers(new Intent(Intent.ACTION_SHUTDOWN), 0);
        Logger2.debug(TAG, String.format(Locale.ENGLISH, "Looking for %s Intent Filter", Intent.ACTION_SHUTDOWN));
        if (!containsReceiver(list, ETPushReceiver.class, packageName)) {
            throw new RuntimeException(String.format(Locale.ENGLISH, "%s definition in AndroidManifest.xml missing intent filter for %s",
                                                     ETPushReceiver.class.getName(), Intent.ACTION_SHUTDOWN));
        }

        // Boot (ACTION_BOOT_COMPLETED)
        if (locationEnabled) {
            // Required only with location enabled, matching the RECEIVE_BOOT_COMPLETED permission
            // checked above.
            list = packageManager.queryBroadcastReceivers(new Intent(Intent.ACTION_BOOT_COMPLETED), 0);
            Logger2.debug(TAG, String.format(Locale.ENGLISH, "Looking for %s Intent Filter", Intent.ACTION_BOOT_COMPLETED));
            if (!containsReceiver(list, ETPushReceiver.class, packageName)) {
                throw new RuntimeException(String.format(Locale.ENGLISH, "%s definition in AndroidManifest.xml missing intent filter for %s",
                                                         ETPushReceiver.class.getName(), Intent.ACTION_BOOT_COMPLETED));
            }
        }

        // look for ETLocationReceiver broadcast receiver
        if (locationEnabled) {
            // Looked up by explicit intent and then filtered through containsReceiver, so the
            // declaration must sit in this package.
            list = packageManager.queryBroadcastReceivers(new Intent(application, ETLocationReceiver.class), 0);
            Logger2.debug(TAG, "Looking for instanceof ETLocationReceiver");
            if (!containsReceiver(list, ETLocationReceiver.class, packageName)) {
                throw new RuntimeException(String.format(Locale.ENGLISH,"%s definition in AndroidManifest.xml is missing.", ETLocationReceiver.class.getName()));
            }
        }


        // check services
        List<Class> services = new ArrayList<Class>();
        // ETPushService is always required, and ETLocationService is added only when location is
        // enabled.
        services.add(ETPushService.class);
        if (locationEnabled)
            services.add(ETLocationService.class);

        for (Class service : services) {
            boolean found = false;
            // Service results carry serviceInfo rather than activityInfo, so these are matched
            // inline instead of through containsReceiver.
            list = packageManager.queryIntentServices(new Intent(application, service), 0);
            if (list != null) {
                for (ResolveInfo ri : list) {
                    if (ri.serviceInfo != null && ri.serviceInfo.name.equals(service.getName()) && ri.serviceInfo.packageName.equals(packageName)) {
                        found = true;
                    }
                }
            }
            if (!found) {
                throw new RuntimeException(String.format(Locale.ENGLISH, "ApplicationManifest.xml missing definition for IntentService: %s", service.getName()));
            }
        }

        // instance id listener services
        List<Class> instanceIDListenerServices = new ArrayList<Class>();
        // The list currently has one entry, and it is checked with the same name and package match
        // as the services above.
        instanceIDListenerServices.add(ETInstanceIdListenerService.class);

        for (Class instanceIdListenerService : instanceIDListenerServices) {
            boolean listener = false;
            list = packageManager.queryIntentServices(new Intent(application, instanceIdListenerService), 0);
            if (list != null) {
                for (ResolveInfo ri : list) {
                    if (ri.serviceInfo != null && ri.serviceInfo.name.equals(instanceIdListenerService.getName()) && ri.serviceInfo.packageName.equals(packageName)) {
                        listener = true;
                    }
                }
            }
            if (!listener) {
                throw new RuntimeException(String.format(Locale.ENGLISH, "ApplicationManifest.xml missing definition for InstanceIDListenerService: %s", instanceIdListenerService.getName()));
            }
        }


        // look for custom classes
        //
        // Landing Page Presenter
        if (!isActivityDeclared(application, ETLandingPagePresenter.class) && isAnalyticsEnabled && cloudPageRecipient == null) {
            // This only warns, it does not throw, and only when all three conditions hold. For
            // example, if the presenter is undeclared and analytics is disabled, control goes to
            // the else branch, which passes when no recipient is set.
            Logger2.warn(TAG, String.format(Locale.ENGLISH, "%s is not found in AndroidManifest.  This will impact the ability to " +
                                                        "display CloudPages without setting a class with setCloudPageRecipient(Class<?>). If you're setting this " +
                                                        "class after the call to configureSdk() you can remove this warning by adding your class in the ETPushConfig" +
                                                        ".Builder() implementation of configureSdk().", ETLandingPagePresenter.class.getName()));
        } else {
            // The else branch is also taken when the presenter is declared, so any recipient that
            // is supplied must still be declared as an activity.
            if (cloudPageRecipient != null) {
                if (!isActivityDeclared(application, cloudPageRecipient)) {
                    throw new RuntimeException(String.format(Locale.ENGLISH, "%s is not found in AndroidManifest.", cloudPageRecipient.getSimpleName()));
                }
            }
        }
        // Same pattern as the CloudPage check, but without the analytics condition.
        if (!isActivityDeclared(application, ETLandingPagePresenter.class) && openDirectRecipient == null) {
            Logger2.warn(TAG, String.format(Locale.ENGLISH, "%s is not found in AndroidManifest.  This will impact the ability to " +
                                                        "display OpenDirect URLs without setting a class with setOpenDirectRecipient(Class<?>). If you're setting this " +
                                                        "class after the call to configureSdk() you can remove this warning by adding your class in the ETPushConfig" +
                                                        ".Builder() implementation of configureSdk().", ETLandingPagePresenter.class.getName()));
        } else {
            if (openDirectRecipient != null) {
                if (!isActivityDeclared(application, openDirectRecipient)) {
                    throw new RuntimeException(String.format(Locale.ENGLISH, "%s is not found in AndroidManifest.", openDirectRecipient.getSimpleName()));
                }
            }
        }
        // Custom
        if (customRecipient != null) {
            // A custom recipient is checked only when one is supplied, and a missing declaration
            // throws rather than warns.
            if (!isActivityDeclared(application, customRecipient)) {
                throw new RuntimeException(String.format(Locale.ENGLISH, "%s is not found in AndroidManifest.", customRecipient.getSimpleName()));
            }
        }

        // check our notification icon if it is set
        if (iconId != null) {
            // A null iconId skips the check. NotificationIconChecker returns false for id 0, for a
            // resource whose name does not start with this app's package, and for a resource that
            // does not decode to a bitmap, so any of these throws here.
            if (!NotificationIconChecker.isValidNotificationIcon(application, iconId)) {
                throw new RuntimeException("Notification Icon is not found in Application Resources.");
            }
        }
    }

    /**
     * Determines whether a list of ResolveInfo objects contains the given Broadcast Receiver for the package.
     *
     * @param list         A list of ResolveInfo objects obtained from a queryBroadcastReceivers call.
     * @param receiverName Receiver class (ex. ETPushReceiver.class)
     * @param packageName  Application package name (ex. getApplicationContext().getPackageName())
     *
     * @return Whether or not the Broadcast Receiver was found.
     */
    private static boolean containsReceiver(List<ResolveInfo> list, @NonNull Class<?> receiverName, @NonNull String packageName) {
        // The result stays false for a null or empty list, in which case the size logged below is
        // 0.
        boolean containsReceiver = false;

        // An empty or null package name is logged as a readable placeholder.
        Logger2.verbose(TAG, String.format(Locale.ENGLISH, "Receivers Info Size: %d, Receiver Class Name: %s, Package Name: %s",
                                     (list != null) ? list.size() : 0,
                                     receiverName.getName(),
                                     (!TextUtils.isEmpty(packageName)) ? packageName : "NULL or Empty String"));

        if (list != null) {
            for (ResolveInfo ri : list) {
                Logger2.verbose(TAG, String.format(Locale.ENGLISH, "ActivityInfo Name: %s, ActivityInfo Package: %s",
                                             (ri.activityInfo != null) ? ri.activityInfo.name : "NULL",
                                             (ri.activityInfo != null) ? ri.activityInfo.packageName : "NULL"));


                // Entries without activityInfo are skipped, and a match needs both the class name
                // and this app's package.
                if (ri.activityInfo != null) {
                    if (ri.activityInfo.name.equals(receiverName.getName())) {
                        if (ri.activityInfo.packageName.equals(packageName)) {
                            Logger2.debug(TAG, String.format(Locale.ENGLISH, "Receiver %s Found", receiverName.getName()));
                            containsReceiver = true;
                            // Stops at the first match, because one matching receiver is enough.
                            break;
                        }
                    }
                }
            }
        }

        // The negative result is logged here, and the caller decides whether it is an error.
        if (!containsReceiver) {
            Logger2.debug(TAG, String.format(Locale.ENGLISH, "Did NOT find %s Receiver", receiverName.getName()));
        }

        return containsReceiver;
    }

    /**
     * Determines if an activity is declared within a given Context's AndroidManifest.xml
     *
     * @param context  The context
     * @param activity The activity class
     * @return Whether or not an activity is declared in the given Context's AndroidManifest.xml
     */
    public static boolean isActivityDeclared(@NonNull Application context, Class<?> activity) {
        // An explicit intent naming the class means any result must be that activity, so the
        // result is true whenever the list is non-empty.
        Intent intent = new Intent();
        intent.setClass(context, activity);
        int flag = PackageManager.MATCH_DEFAULT_ONLY;
        PackageManager pm = context.getPackageManager();
        // list will be non-empty if there are activities declared that can satisfy the intent
        return pm.queryIntentActivities(intent, flag).size() >= 1;
    }

    /**
     * @param appContext The application context.
     * @return The name of this application. Null if it could not be determined.
     */
    @Nullable
    public static String getAppName(@NonNull Context appContext) {
        // Stays null when the package lookup throws NameNotFoundException, which callers must
        // handle.
        String appName = null;
        try {
            final PackageManager pm = appContext.getPackageManager();
            // The label comes from the manifest's application entry, looked up by the package name
            // held in the context's ApplicationInfo.
            appName = (String) pm.getApplicationLabel(pm.getApplicationInfo(appContext.getApplicationInfo().packageName, 0));
        } catch (PackageManager.NameNotFoundException e) {
            // Ignore.
        }
        return appName;
    }

}
