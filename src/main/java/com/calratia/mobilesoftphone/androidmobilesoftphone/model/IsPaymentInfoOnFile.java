/*
 * Request payload with app, device and session ids and an int customer id.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

public class IsPaymentInfoOnFile {

    public String AppUUID;
    public String DeviceUUID;
    public String SessionID;
    public int CustID;

}
