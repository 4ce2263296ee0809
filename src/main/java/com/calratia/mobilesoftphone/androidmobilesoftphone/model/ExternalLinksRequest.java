/*
 * Request payload carrying app, device and session identifiers plus a company market string.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

public class ExternalLinksRequest {

    public String AppUUID;
    public String DeviceUUID;
    public String SessionID;
    public String CompanyMarket;
}
