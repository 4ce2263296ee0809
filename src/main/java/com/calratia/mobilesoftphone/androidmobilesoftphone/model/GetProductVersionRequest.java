/*
 * Request payload adding a company market id and a device type string.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

public class GetProductVersionRequest extends BaseWSRequest{

	    public String CompanyMarketID;


	public String DeviceType;
}
