// Stand-in for the SIP/VoIP engine's CallStats (the measures of one media stream).
package org.linphone.core;

// In process no RTP flows, so nothing is lost, delayed or sent, and every measure is 0.
public class CallStats {
    public float getReceiverInterarrivalJitter() {
        return 0;
    }

    public float getJitterBufferSizeMs() {
        return 0;
    }

    public float getDownloadBandwidth() {
        return 0;
    }

    public float getUploadBandwidth() {
        return 0;
    }

    public float getRoundTripDelay() {
        return 0;
    }

    // Percent.
    public float getReceiverLossRate() {
        return 0;
    }

    public float getSenderLossRate() {
        return 0;
    }

    public float getLocalLossRate() {
        return 0;
    }
}
