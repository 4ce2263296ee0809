/*
 * Immutable AutoValue contact that pairs display data from a cursor row with a list of phone
 * numbers, then picks which number or SIP address to use. MAPPER always starts a contact with an
 * empty phone list, so numbers must be added afterwards through builder(source). The lookup
 * methods share one rule: prefer a number that is both online and in network, then any in-network
 * number, then, in some methods, the first number.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

import android.support.annotation.NonNull;

import com.google.auto.value.AutoValue;

import java.util.ArrayList;
import java.util.List;

@AutoValue
public abstract class Contact implements ContactModel {
    public static final Mapper<Contact> MAPPER = new Mapper<>(new Mapper.Creator<Contact>() {
        @Override
        public Contact create(String display_name, String lookup, String photo_thumb_uri, boolean isOnlineContact, boolean inNetworkContact, String useVirtualNUmber, Long rawContactId, Long contactNonRawId) {

            // Rows carry no numbers. A fresh empty list is created for each contact, so contacts
            // never share one list.
            return Contact.builder()
                    .display_name(display_name)
                    .lookup(lookup)
                    .photo_thumb_uri(photo_thumb_uri)
                    .isOnlineContact(isOnlineContact)
                    .inNetworkContact(inNetworkContact)
                    .phoneNumbers(new ArrayList<PhoneNumber>())
                    .useVirtualNUmber(useVirtualNUmber)
                    .rawContactId(rawContactId)
                    .contactNonRawId(contactNonRawId)
                    .build();
        }
    });

    /**
     * Each call creates a new empty phone list, so separate builders never share a list.
     */
    public static Builder builder() {
        return new AutoValue_Contact.Builder()
                .useVirtualNUmber("")
                .inNetworkContact(false)
                .isOnlineContact(false)
                .phoneNumbers(new ArrayList<PhoneNumber>())
                .rawContactId(0L);
    }

    public static Builder builder(Contact source) {
        return new AutoValue_Contact.Builder(source);
    }

    @AutoValue.Builder
    public static abstract class Builder {

        abstract public Builder display_name(String display_name);

        abstract public Builder lookup(String lookup);

        abstract public Builder photo_thumb_uri(String photo_uri);

        abstract public Builder isOnlineContact(boolean isOnlineContact);

        abstract public Builder inNetworkContact(boolean inNetworkContact);

        abstract public Builder phoneNumbers(@NonNull List<PhoneNumber> phoneNumbers);

        abstract public Builder useVirtualNUmber(String vn);

        abstract public Builder rawContactId(Long id);

        abstract public Builder contactNonRawId(Long id);

        abstract public Contact build();
    }

    abstract public List<PhoneNumber> phoneNumbers();

    public static final class Marshal extends ContactMarshal<Marshal> {
    }

    /**
     * Returns the SIP of the preferred in-network number. If there is none, or its SIP is null, it
     * falls back to the first number's phone_number, and it returns null when the list is empty.
     */
    public String getFirstAvailableSipOrNumber() {
        List<PhoneNumber> pns = phoneNumbers();
        String ret = getFirstAvailableInNetworkSip(pns);
        if (ret == null && pns.size() > 0) {
            ret = phoneNumbers().get(0).phone_number();
        }
        return ret;
    }

    public String getFirstAvailableInNetworkSip() {
        return getFirstAvailableInNetworkPhoneNumber().sip();
    }

    public PhoneNumber getFirstAvailableInNetworkPhoneNumber() {
        List<PhoneNumber> pns = phoneNumbers();
        return getFirstAvailableInNetworkPhoneNumber(pns);
    }

    /**
     * Falls back to the first number when no number is in network; in that case the list must hold
     * at least one number, because get(0) is called on it.
     */
    public PhoneNumber getFirstAvailablePhoneNumber() {
        List<PhoneNumber> pns = phoneNumbers();
        PhoneNumber ret = getFirstAvailableInNetworkPhoneNumber(pns);
        if (ret == null) {
            ret = pns.get(0);
        }
        return ret;
    }

    /**
     * Makes two passes over the list. The first takes the first number that is online and in
     * network; the second, run only if the first found nothing, takes the first in-network number.
     * For [A in network and offline, B in network and online] the result is B; with B offline it
     * is A; with no number in network it is null.
     */
    public PhoneNumber getFirstAvailableInNetworkPhoneNumber(List<PhoneNumber> pns) {
        PhoneNumber pn_ret = null;
        boolean found_online = false;
        for (PhoneNumber pn : pns) {
            if (pn.isOnline() && pn.inNetwork()) {
                pn_ret = pn;
                found_online = true;
                break;
            }
        }
        if (found_online == false) {
            for (PhoneNumber pn : pns) {
                if (pn.inNetwork()) {
                    pn_ret = pn;
                    break;
                }
            }
        }
        return pn_ret;
    }

    /**
     * Returns null when no in-network number exists, otherwise that number's sip value.
     */
    public String getFirstAvailableInNetworkSip(List<PhoneNumber> pns) {
        String sip = null;
        PhoneNumber pn = getFirstAvailableInNetworkPhoneNumber(pns);
        if (pn != null) {
            sip = pn.sip();
        }
        return sip;
    }
}
