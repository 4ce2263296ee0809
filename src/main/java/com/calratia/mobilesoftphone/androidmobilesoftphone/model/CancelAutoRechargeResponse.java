/*
 * Response type that adds no members, fixing ResponseMessageBase's type parameter to ReturnResult.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

public class CancelAutoRechargeResponse extends ResponseMessageBase<ReturnResult> {
}
