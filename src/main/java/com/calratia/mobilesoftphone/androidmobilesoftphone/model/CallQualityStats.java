/*
 * Holds call quality numbers. The Integer counts may be null, while the float metrics default to
 * 0.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

public class CallQualityStats {
    public Integer MaxJitter;
    public Integer PacketsReceived;
    public Integer PacketsSent;
    public Integer Jitter;
    public Integer TotalPacketLoss;
    public float Quality;
    public float RoundTripDelay;
    public float DownloadBandwidth;
    public float UploadBandwidth;
}
