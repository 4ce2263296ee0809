/*
 * Plain mutable holder whose three public string fields are named exactly like their JSON keys.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

@SuppressWarnings("unused")

public class CountryOld {


    public String FlagURL;

    public String CountryCode;

    public String CountryName;

}
