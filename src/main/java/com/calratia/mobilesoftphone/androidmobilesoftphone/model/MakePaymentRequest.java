/*
 * Data holder for a payment request, with customer, amount, method, app, device and session
 * identifiers.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

public class MakePaymentRequest {
    public int CustID;
    public Double Amount;
    public String Method;
    public String AppUUID;
    public String DeviceUUID;
    public String CompanyMarket;
    public String SessionID;
}
