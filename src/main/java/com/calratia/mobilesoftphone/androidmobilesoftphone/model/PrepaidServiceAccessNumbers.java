/*
 * Mutable request record carrying session, customer, market and device identifiers plus a phone
 * number.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

public class PrepaidServiceAccessNumbers {

    public String SessionID;
    public int CustID;
    public String CompanyMarket;
    public String DeviceUUID;
    public String AppUUID;
    public String PhoneNumber;
}
