/*
 * Declares no fields, so an instance carries no data.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

public class UpdateNameOnAccountResponse {
}
