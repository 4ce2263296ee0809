/*
 * Request fields for linking a Facebook profile to a customer, added on top of the common
 * BaseWSRequest fields.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

public class ConnectFacebookProfileRequest extends BaseWSRequest {
    public String CompanyMarket;
    public int CustID;
    public String DeviceType;
    public String FacebookAppID;
    public String FacebookToken;
    public String ActionType;
    public String FacebookID;
}
