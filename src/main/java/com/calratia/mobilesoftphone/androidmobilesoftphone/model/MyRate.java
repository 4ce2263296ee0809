/*
 * Data holder for one destination rate, with the rate kept as text.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

public class MyRate {
    public String DestinationCode;
    public String DestinationName;
    public String Rate;
    public String CompanyMarket;
}
