/*
 * Request payload adding a company market string and an int customer id to BaseWSRequest.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

@SuppressWarnings("unused")

public class GetDialingRule extends BaseWSRequest {

	public String CompanyMarket;

	public int CustID;
}
