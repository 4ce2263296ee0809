/*
 * Reply envelope whose DataResult is a ReturnResult code and message.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

public class SaveAutoRechargeSettingsResponse extends ResponseMessageBase<ReturnResult> {
}
