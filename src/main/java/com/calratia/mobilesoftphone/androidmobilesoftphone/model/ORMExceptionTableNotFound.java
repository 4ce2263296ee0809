/*
 * Raised when a settings query throws SQLiteException, taken as missing.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

public class ORMExceptionTableNotFound extends ORMException {

	public ORMExceptionTableNotFound(String detailMessage) {
		super(detailMessage);
	}

}
