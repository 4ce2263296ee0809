/*
 * Holds the session, device and app identifiers that request classes inherit.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

public class BaseWSRequest {
    public String SessionID;
    public String DeviceUUID;

    public String AppUUID;
}
