/*
 * Event wrapping a list of Contact objects; getList hands back the very list passed to the
 * constructor, not a copy.
 */
package com.calratia.mobilesoftphone.quickcall.event;

import com.calratia.mobilesoftphone.androidmobilesoftphone.model.Contact;

import java.util.List;

public class ContactChangedEvent extends BaseEvent{
    List<Contact> contacts;

    public List<Contact> getList() {
        return contacts;
    }

    public ContactChangedEvent(List<Contact> eventdata){
        contacts = eventdata;
    }
}
