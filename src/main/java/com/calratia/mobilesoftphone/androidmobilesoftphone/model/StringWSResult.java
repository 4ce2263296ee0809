/*
 * Response type whose payload type parameter is fixed to String.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

public class StringWSResult extends ResponseMessageBase<String> {
}
