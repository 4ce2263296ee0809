/*
 * Mutable request record with the same session, customer, market, device and phone number fields.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

public class PrepaidServiceDirectDialNumbers {
    public String SessionID;
    public int CustID;
    public String CompanyMarket;
    public String DeviceUUID;
    public String AppUUID;
    public String PhoneNumber;
}
