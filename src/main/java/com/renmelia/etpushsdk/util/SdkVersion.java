package com.renmelia.etpushsdk.util;

public class SdkVersion {

    private SdkVersion() {
    }

    /**
     * The SDK version string, as kept in {@link SdkVersionInfo#getVersionName()}.
     */
    public static String getVersion() {
        return SdkVersionInfo.getVersionName();
    }
}
