package com.renmelia.etpushsdk.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.DrawableRes;

/**
 * Verifies if a given icon id is valid for notifications
 *
 */
public class NotificationIconChecker{
    private static final String TAG = Logger2.makeTag(NotificationIconChecker.class);

    private NotificationIconChecker(){}

    /**
     * Verifies if a given resource id for a notification icon is valid or not
     *
     * @param context The applications context
     * @param notificationIconId The resource id of the resource used for notification icon
     *
     * @return a Boolean indicating whether or not the passed in icon resource is valid for notification icon use
     */
    public static boolean isValidNotificationIcon(Context context, @DrawableRes Integer notificationIconId) {
        // Returns false for a null id, id 0, a resource outside the app package, or one that
        // BitmapFactory cannot decode.
        boolean isValidIcon = false;
        if (notificationIconId != null) {
            if (notificationIconId != 0) {
                String outsideRes;
                try {
                    outsideRes = context.getResources().getResourceName(notificationIconId);
                } catch (Resources.NotFoundException e) {
                    outsideRes = null;
                }
                // Resource names take the form package:type/entry, for example
                // com.example.app:drawable/ic_push. The prefix test therefore rejects framework
                // resources such as android:drawable/….
                if (outsideRes != null && outsideRes.startsWith(context.getPackageName())) {
                    // decodeResource returns null for drawables that are not bitmaps, such as XML
                    // drawables, which then count as invalid.
                    Bitmap icon = BitmapFactory.decodeResource(context.getResources(), notificationIconId);
                    if (icon != null) {
                        // A missing alpha channel only logs a warning; the icon is still accepted.
                        if (!icon.hasAlpha()) {
                            Logger2.warn(TAG, "Notification icon should have alpha channel colors only to be properly displayed in Android 5.0");
                        }
                        isValidIcon = true;
                    }
                }
            }
        }
        return isValidIcon;
    }
}
