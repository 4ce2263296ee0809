package com.calratia.mobilesoftphone.androidmobilesoftphone.voip;

/**
 * Holder for per-call bandwidth choices. VoipManager only reaches the single instance.
 */
public class BandwidthManager {

    private static BandwidthManager instance;

    private BandwidthManager() {
    }

    public static synchronized BandwidthManager getInstance() {
        if (instance == null) {
            instance = new BandwidthManager();
        }
        return instance;
    }
}
