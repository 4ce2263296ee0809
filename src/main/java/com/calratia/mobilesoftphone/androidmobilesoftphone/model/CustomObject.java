/*
 * Mutable key and value string pair. The two-argument constructor sets both fields, while the
 * no-argument one leaves both null.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

@SuppressWarnings("unused")

public class CustomObject {


    public CustomObject() {
    }

    public CustomObject(String keyValue, String valueValue) {
        Key=keyValue;
        Value= valueValue;

    }

    public String Key;

    public String Value;

}
