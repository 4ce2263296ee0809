/*
 * Checks whether Google Play Services can be used on the device and returns the result as an
 * ETRequestStatus. The status holds an SDK code (0 success, 1 user-recoverable, 2 failure), a
 * message and the Play Services ConnectionResult code. A null context or an Amazon device ends the
 * check early, before Play Services is queried.
 */
package com.renmelia.etpushsdk;

import android.content.Context;
import android.support.annotation.NonNull;

import com.renmelia.etpushsdk.util.DeviceUtils;
import com.renmelia.etpushsdk.util.Logger2;
import com.renmelia.etpushsdk.util.Preconditions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.Locale;

public class PlayServicesVerifier {

    /**
     * Checks for the presence and version of Google Play Services on the device.
     *
     * @return a status object indicating coded success/failure of the verification
     */
    @NonNull
    public static ETRequestStatus verifyGooglePlayServices(@NonNull Context context) {
        Logger2.verbose("~!uh", "Verifying Google Play Services ...");
        ETRequestStatus status = new ETRequestStatus();

        // Both preconditions run before GoogleApiAvailability is touched, so it is never called
        // with a null context; either failure returns code 2 with INTERNAL_ERROR as the Play
        // Services code.
        try {
            // Check if have a context to work with
            Preconditions.checkNotEmpty(context, "Context may not be null.  Cannot verify Google Play Services.", Preconditions.FailureMode.ERROR);

            // Check for Amazon
            Preconditions.checkTrue(!DeviceUtils.isAmazonDevice(), "Amazon Devices are not supported.", Preconditions.FailureMode.ERROR);
        } catch (ETPreconditionException e) {
            Logger2.debug("~!uh", e.getMessage(), e);
            status.setEtPushSdkStatusCode(2);
            status.setEtPushSdkStatusMessage(e.getMessage());
            status.setGooglePlayServiceStatusCode(ConnectionResult.INTERNAL_ERROR);
            return status;
        }

        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int playServiceStatus = apiAvailability.isGooglePlayServicesAvailable(context);
        // The raw ConnectionResult code is recorded whatever its value, so callers can read it
        // beside the SDK code.
        status.setGooglePlayServiceStatusCode(playServiceStatus);

        if (playServiceStatus == ConnectionResult.SUCCESS) {
            status.setEtPushSdkStatusCode(0);
            status.setEtPushSdkStatusMessage("Google Play Services is available and meets or exceeds the minimum required version.");
            Logger2.verbose("~!uh", "Google Play Services is available and meets or exceeds the minimum required version.");
        } else {
            String errorMessage = String.format(Locale.ENGLISH, "Google Play Services: %s", apiAvailability.getErrorString(playServiceStatus));
            // A non-success result is split by whether the user can resolve it; both branches log
            // the same formatted error string at different levels.
            if (apiAvailability.isUserResolvableError(playServiceStatus)) {
                Logger2.warn("~!uh", errorMessage);
                status.setEtPushSdkStatusCode(1);
                status.setEtPushSdkStatusMessage("A user recoverable Google Play Services error occurred.");
                // Only this user-recoverable branch holds GCM_REGISTRATION events; the
                // non-recoverable branch returns code 2 without holding any events.
                PushEventHandler.holdEvents(PushEvents.EventType.GCM_REGISTRATION);
            } else {
                status.setEtPushSdkStatusCode(2);
                status.setEtPushSdkStatusMessage("A non-user recoverable Google Play Services error occurred.");
                Logger2.error("~!uh", errorMessage);
            }
        }

        return status;
    }
}
