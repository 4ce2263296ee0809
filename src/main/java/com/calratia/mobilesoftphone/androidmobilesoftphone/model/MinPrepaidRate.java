/*
 * Data holder for the lowest prepaid landline and mobile rates of one country, each held as a
 * number plus several display strings.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

public class MinPrepaidRate {

    public RateCountry Country;
    public double MinLandlineRate;
    public String MinLandlineRateDisplay;
    public String MinLandlineRateSymbolDisplay;
    public String MinLandlineRateValueDisplay;
    public double MinMobileRate;
    public String MinMobileRateDisplay;
    public String MinMobileRateSymbolDisplay;
    public String MinMobileRateValueDisplay;
    /**
     * Two display tiers each pair landline and mobile minute counts with a credit label.
     */
    public int MinutesOneLandlineDisplay;
    public int MinutesOneMobileDisplay;
    public String CreditOneDisplay;
    public int MinutesTwoLandlineDisplay;
    public int MinutesTwoMobileDisplay;
    public String CreditTwoDisplay;


}
