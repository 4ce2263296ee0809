/*
 * Mutable record of a country's name, its code and a flag image URL.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

public class RateCountry {
    public String CountryName;
    public String CountryCode;
    public String FlagURL;
}
