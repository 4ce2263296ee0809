/*
 * Event reporting whether the contact identified by a sip string is online; both values are final
 * and set at construction.
 */
package com.calratia.mobilesoftphone.quickcall.event;

public class ContactOnlineStatusEvent {

    private final String sip;
    private final boolean online;

    public ContactOnlineStatusEvent(String sip, boolean isOnline){
        this.sip = sip;
        this.online = isOnline;
    }

    public String getSip() {
        return sip;
    }

    public boolean isOnline() {
        return online;
    }
}
