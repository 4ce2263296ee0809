package com.renmelia.etpushsdk.util;

public class SdkVersion {

    private SdkVersion() {
    }

    /**
     * The SDK version string, as kept in {@link q#a()}.
     */
    public static String getVersion() {
        return q.a();
    }
}
