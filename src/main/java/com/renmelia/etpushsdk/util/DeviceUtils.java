package com.renmelia.etpushsdk.util;

import android.os.Build;

public class DeviceUtils {

    private DeviceUtils() {
    }

    /**
     * Amazon devices (Fire tablets, Fire TV) ship without Google Play services.
     */
    public static boolean isAmazonDevice() {
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
