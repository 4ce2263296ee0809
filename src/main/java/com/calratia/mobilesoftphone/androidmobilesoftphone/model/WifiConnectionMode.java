/*
 * Four connection kinds; ordinals follow the order they are declared in.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

public enum WifiConnectionMode {
    WIFI,
    M3G,
    M4G,
    LTE
}
