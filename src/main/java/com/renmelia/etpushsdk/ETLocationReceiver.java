package com.renmelia.etpushsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

/**
 * Receives location updates (the {@link LocationManager#KEY_LOCATION_CHANGED} extra), keeps the
 * location as the last known one and has {@link ETLocationService} fetch the regions around it.
 */
public class ETLocationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Location location = intent.getParcelableExtra(LocationManager.KEY_LOCATION_CHANGED);
        ETStorage storage = ETPush.getStorage();
        if (location == null || storage == null) {
            return;
        }
        storage.getSecureStore().storeLastLocation(location.getLatitude(), location.getLongitude());
        context.startService(new Intent(context, ETLocationService.class));
    }
}
