/*
 * Standalone copy of the recharge outcome fields, usable without the response wrapper.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

public class RechargeAccountResponseRX{

    public Double amountField;
    public Boolean approvedField;
    public String displayNumberField;
    public String messageField;
    public String trackingNoField;
}
