/*
 * Request payload with app, device and session identifiers, plus an int customer id that defaults
 * to 0.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

@SuppressWarnings("unused")
public class GetCurrentPrepaidBalanceRequest {

    public String AppUUID;
    public String DeviceUUID;
    public String SessionID;
    public int CustID;
}
