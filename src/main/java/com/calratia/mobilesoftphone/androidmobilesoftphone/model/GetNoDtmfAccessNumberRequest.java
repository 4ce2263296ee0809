/*
 * Request payload adding a destination number and a boxed customer id, which is null when unset.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

public class GetNoDtmfAccessNumberRequest extends BaseWSRequest {
	public String DestinationNumber;
	public Integer CustID;
	
	
}
