/*
 * Holds one float call quality value, set at construction and read through geteQuality.
 */
package com.calratia.mobilesoftphone.quickcall.event;

public class CallStats {
    private float quality;

    public CallStats(float quality){
        this.quality = quality;
    }

    public float geteQuality() {
        return quality;
    }
}
