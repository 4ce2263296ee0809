/*
 * Raised when the settings table holds no matching row.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

public class ORMExceptionNoRecord extends ORMException {

	public ORMExceptionNoRecord(String detailMessage) {
		super(detailMessage);
	}

}
