/*
 * ResponseMessageBase specialized to a String payload, with nothing added.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

public class ExternalLinksResponse extends ResponseMessageBase<String> {

}
