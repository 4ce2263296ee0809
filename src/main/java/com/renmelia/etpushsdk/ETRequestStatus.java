package com.renmelia.etpushsdk;

/**
 * Result of a verification: the SDK's own code (0 success, 1 recoverable by the user, 2 not
 * recoverable) with its message, and the raw Google Play services result code.
 */
public class ETRequestStatus {

    private int etPushSdkStatusCode;
    private String etPushSdkStatusMessage;
    private int googlePlayServiceStatusCode;

    public int getEtPushSdkStatusCode() {
        return etPushSdkStatusCode;
    }

    public void setEtPushSdkStatusCode(int etPushSdkStatusCode) {
        this.etPushSdkStatusCode = etPushSdkStatusCode;
    }

    public String getEtPushSdkStatusMessage() {
        return etPushSdkStatusMessage;
    }

    public void setEtPushSdkStatusMessage(String etPushSdkStatusMessage) {
        this.etPushSdkStatusMessage = etPushSdkStatusMessage;
    }

    public void setGooglePlayServiceStatusCode(int googlePlayServiceStatusCode) {
        this.googlePlayServiceStatusCode = googlePlayServiceStatusCode;
    }
}
