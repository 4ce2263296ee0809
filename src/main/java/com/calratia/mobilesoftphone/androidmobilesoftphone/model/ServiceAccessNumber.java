/*
 * Plain holder for a phone number, its description and a preference flag.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

public class ServiceAccessNumber {

    public String phone_number;
    public String desc;
    public boolean IsPreferred;
}
