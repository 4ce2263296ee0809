package com.calratia.mobilesoftphone.quickcall.event;

import com.calratia.mobilesoftphone.androidmobilesoftphone.model.Contact;

import java.util.List;

public class ContactChangedEvent extends BaseEvent{
    List<Contact> c;

    public List<Contact> getList() {
        return c;
    }

    /**
     * Keeps the given list reference; eType is left null here.
     */
    public ContactChangedEvent(List<Contact> eventdata){
        c = eventdata;
    }
}
