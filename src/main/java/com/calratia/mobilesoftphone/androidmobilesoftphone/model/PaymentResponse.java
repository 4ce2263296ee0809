/*
 * Result of a payment request: approval flag, amount, message and reference numbers.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

public class PaymentResponse {
    public boolean Approved;
    public double Amount;
    public String Message;
    public String TrackingNumber;
    public String DisplayNumber;
}
