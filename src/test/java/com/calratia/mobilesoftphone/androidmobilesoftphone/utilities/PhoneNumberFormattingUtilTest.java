/*
 * Robolectric tests for PhoneNumberFormattingUtil. They cover the country and calling code taken
 * from a SIP address or a bare number, stripping a number's formatting, and the country name for a
 * calling code.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.utilities;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhoneNumberFormattingUtilTest {

    @Test
    public void sipUserGivesItsCallingCode() {
        assertEquals("GB", PhoneNumberFormattingUtil.getCountryISOFromSim("sip:442079460000@127.0.0.1"));
        assertEquals("44", PhoneNumberFormattingUtil.getCountryCodeFromSip("sip:442079460000@127.0.0.1"));
        // No "sip:" prefix or host is needed: a bare digit string gives its calling code too.
        assertEquals("1", PhoneNumberFormattingUtil.getCountryCodeFromSip("12025550123"));
    }

    @Test
    public void formattingIsStrippedToDigits() {
        assertEquals("+15550100000", PhoneNumberFormattingUtil.removeFormatting("+1 (555) 010-0000"));
        // removeFormatting keeps the leading plus; keepDigitsOnly drops it.
        assertEquals("15550100000", PhoneNumberFormattingUtil.keepDigitsOnly("+1 (555) 010-0000"));
    }

    @Test
    public void callingCode49NamesGermany() {
        assertEquals("Germany", PhoneNumberFormattingUtil.getCountryName(49));
        // A three-digit code that ends in 49 must resolve to its own country.
        assertEquals("Sudan", PhoneNumberFormattingUtil.getCountryName(249));
    }
}
