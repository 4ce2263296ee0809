/*
 * Holds the settings for one VoIP call and works out its SIP target. setToSipNumber sets the
 * target directly. If none was set, getToSip picks one from contactTo's phone numbers and stores
 * it in toSipNumber, so later calls return the same value.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.voip;

import com.calratia.mobilesoftphone.androidmobilesoftphone.model.Contact;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.PhoneNumber;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.PhoneNumberFormattingUtil;

import java.util.Iterator;
import java.util.List;

import org.linphone.core.Address;

public class CallConfiguration {

    public boolean videoEnabled;
    public boolean lowBandwidth;
    public Address lAddress;
    public boolean useGloabalVN;
    public String globalVNl;
    public boolean isInNetwork;
    public Contact contactTo;
    public String toSipNumber;

    public final String QUICKCALLDOMAIN = "quickcall.com";
    public boolean freeCall;

    public CallConfiguration() {
        setup();
    }

    /**
     * Sets the fields to their defaults. toSipNumber is not touched here, so on a new object it
     * stays null, which getToSip treats as empty.
     */
    void setup() {
        videoEnabled = false;
        lowBandwidth = false;
        lAddress = null;
        useGloabalVN = false;
        globalVNl = "";
        isInNetwork = false;
        contactTo = null;
        freeCall = false;
    }

    public void setToSipNumber(String number, boolean inNetwork) {
        // Input without an @ is taken as a plain phone number: its formatting is stripped and "@"
        // plus QUICKCALLDOMAIN is appended. Input that already contains an @ is stored unchanged.
        if (!number.contains("@"))
        {
            toSipNumber = PhoneNumberFormattingUtil.removeFormatting(number) + "@" + QUICKCALLDOMAIN;
            return;
        }
        toSipNumber = number;
    }
    public String getToSip() {
        // Only a null or empty target triggers the lookup. Once a target is stored, it is returned
        // without looking at contactTo again.
        if (toSipNumber == null || toSipNumber.length() <= 0) {
            // prefer an in-network number that is online, otherwise fall back to the first number
            List<PhoneNumber> pns = contactTo.phoneNumbers();
            PhoneNumber pn;
            for(Iterator<PhoneNumber> iterator = pns.iterator(); iterator.hasNext(); ) {
                pn = iterator.next();
                if (pn.inNetwork() && pn.isOnline()) {
                    toSipNumber = pn.sip();
                    return toSipNumber;
                }

            }
            // If no number is in-network and online, the first number is used. If the list is
            // empty, toSipNumber keeps its null or empty value and that is returned.
            if(pns.size() > 0)
                toSipNumber = pns.get(0).sip();
        }
        return toSipNumber;
    }

}
