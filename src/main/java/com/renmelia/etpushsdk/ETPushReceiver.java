package com.renmelia.etpushsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renmelia.etpushsdk.util.Logger2;
import com.renmelia.etpushsdk.util.SdkState;

/**
 * The SDK's broadcast receiver:
 * <ul>
 * <li>{@code <package>.MESSAGE_OPENED}, sent when a notification of the SDK is tapped: opens the
 * app through {@link PushReceiver#handleOpenIntent};</li>
 * <li>MY_PACKAGE_REPLACED: registers the device again, since an update may change its push
 * token;</li>
 * <li>BOOT_COMPLETED: with location enabled, fetches the regions around the last location
 * again;</li>
 * <li>AIRPLANE_MODE and ACTION_SHUTDOWN: logged only.</li>
 * </ul>
 */
public class ETPushReceiver extends BroadcastReceiver {

    private static final String TAG = Logger2.createTag(ETPushReceiver.class);

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger2.debug(TAG, "Received " + action);

        if ((context.getPackageName() + ".MESSAGE_OPENED").equals(action)) {
            if (intent.getExtras() != null) {
                try {
                    PushReceiver.getInstance().handleOpenIntent(context, intent.getExtras());
                } catch (Exception e) {
                    Logger2.error(TAG, "Could not open the notification.", e);
                }
            }
        } else if (Intent.ACTION_MY_PACKAGE_REPLACED.equals(action)) {
            try {
                ETPush.getInstance().sendRegistration();
            } catch (ETException e) {
                Logger2.warn(TAG, e.getMessage());
            }
        } else if (Intent.ACTION_BOOT_COMPLETED.equals(action) && SdkState.isLocationActive()) {
            context.startService(new Intent(context, ETLocationService.class));
        }
    }
}
