/*
 * ResponseMessageBase specialized to a CustomObject payload, adding no members.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

public class PrepayGetReferralSMSText extends ResponseMessageBase<CustomObject> {

}
