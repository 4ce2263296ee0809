/*
 * Holds the identifiers for cancelling auto recharge. The class declares its own fields and does
 * not extend BaseWSRequest.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

public class CancelAutoRechargeRequest {
    public String AppUUID;
    public int CustID;
    public String DeviceUUID;
    public String SessionID;
}
