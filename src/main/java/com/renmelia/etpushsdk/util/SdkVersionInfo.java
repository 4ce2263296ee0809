package com.renmelia.etpushsdk.util;

/**
 * The utility class to obtain the software version of this SDK.
 */
public class SdkVersionInfo {

    /**
     * Return the current version of this SDK
     * @return
     *     The current version of this SDK where the returned string is delimited with decimal points.
     */
    public static String getVersionName() {
        // This is a hard-coded literal, so it must be edited by hand whenever the SDK version
        // changes.
        return "4.9.1";
    }

    /**
     * Return the current version code of this SDK
     * @return
     *     The current version code of this SDK.
     */
    public static int getVersionCode() {
        // This is a separate literal that is not derived from or checked against the version
        // string.
        return 20700002;
    }

}
