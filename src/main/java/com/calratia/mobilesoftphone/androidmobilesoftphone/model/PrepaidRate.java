/*
 * Plain mutable record of one destination's prepaid calling rate: the raw DefaultRate,
 * preformatted display strings and its RateCountry.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

public class PrepaidRate {

    public String DestinationName;
    public int DestinationID;
    public double DefaultRate;
    public String DefaultRateDisplay;
    public String DefaultRateValueDisplay;
    public String DefaultRateSymbolDisplay;
    public boolean isMobile;
    public RateCountry Country;
}
