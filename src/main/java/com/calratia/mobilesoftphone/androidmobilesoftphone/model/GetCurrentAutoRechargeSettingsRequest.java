/*
 * Request payload identifying the app, device, session and an int customer id.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

public class GetCurrentAutoRechargeSettingsRequest {
    public String AppUUID;
    public String DeviceUUID;
    public String SessionID;
    public int CustID;
}
