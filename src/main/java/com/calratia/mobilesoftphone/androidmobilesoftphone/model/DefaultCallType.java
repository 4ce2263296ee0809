/*
 * Holds two call type codes as mutable static ints: GSM is 1 and SIP is 2.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

@SuppressWarnings("unused")

public class DefaultCallType {
    public static int GSMCallType=1;
    public static int SipCallType=2;
}
