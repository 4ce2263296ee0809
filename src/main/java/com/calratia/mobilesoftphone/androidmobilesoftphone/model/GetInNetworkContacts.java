/*
 * Request payload whose phone number list starts as an empty ArrayList rather than null.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

import java.util.ArrayList;
import java.util.List;

public class GetInNetworkContacts extends BaseWSRequest {
	public List<String> ContactsPhoneNumbers = new ArrayList<>();
}
