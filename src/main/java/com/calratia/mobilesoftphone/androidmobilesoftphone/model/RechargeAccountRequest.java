/*
 * Mutable request record for topping up an account; Amount is boxed and may be null.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

public class RechargeAccountRequest {
    public String SessionID;
    public int CustID;
    public String CompanyMarket;
    public String DeviceUUID;
    public String AppUUID;
    public Double Amount;
}
