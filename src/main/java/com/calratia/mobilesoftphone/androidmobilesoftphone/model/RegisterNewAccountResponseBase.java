/*
 * ResponseMessageBase specialized to a RegisterNewAccountResponse payload, adding no members.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

public class RegisterNewAccountResponseBase extends ResponseMessageBase<RegisterNewAccountResponse> {

}
