/*
 * ResponseMessageBase specialized to a ReturnResult payload, adding no members.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

public class PrepaySendReferral extends ResponseMessageBase<ReturnResult> {
}
