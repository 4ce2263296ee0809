/*
 * Checked base for ORM failures; catching it covers both subtypes.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

public class ORMException extends Exception {

	public ORMException(String detailMessage) {
		super(detailMessage);
	}
}
