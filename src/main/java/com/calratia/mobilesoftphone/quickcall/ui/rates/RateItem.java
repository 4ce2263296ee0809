/*
 * Holds one destination's name and its rate text for display.
 */
package com.calratia.mobilesoftphone.quickcall.ui.rates;

public final class RateItem {

    public String DestinationName;
    public String DefaultRateDisplay;
}
