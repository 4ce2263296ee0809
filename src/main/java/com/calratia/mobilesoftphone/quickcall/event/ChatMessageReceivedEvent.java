/*
 * Event bundling a received ChatLog with its Contact and a sip string; all three are stored as
 * given at construction, with no null checks, and are read back unchanged.
 */
package com.calratia.mobilesoftphone.quickcall.event;

import com.calratia.mobilesoftphone.androidmobilesoftphone.model.ChatLog;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.Contact;

public class ChatMessageReceivedEvent {

    private final ChatLog log;
    private final Contact contact;
    private final String sip;

    public ChatMessageReceivedEvent(ChatLog log, Contact contact, String sip){
        this.log = log;
        this.contact = contact;
        this.sip = sip;
    }

    public ChatLog getChatLog() {
        return log;
    }

    public Contact getContact() {
        return contact;
    }

    public String getSip() {
        return sip;
    }
}
