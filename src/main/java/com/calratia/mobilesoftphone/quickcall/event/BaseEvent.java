/*
 * Base class that tags an event with an EventType; subclasses set the protected eType, and the
 * no-argument constructor leaves it null.
 */
package com.calratia.mobilesoftphone.quickcall.event;

public class BaseEvent {

    public enum EventType {
        CALL_EVENT, CHAT_EVENT, CHAT_EVENT_BG, EVENT_CONTACTSYNC, EVENT_VOICE_MAIL_UPD
    }

    protected  EventType eType;

    public BaseEvent(){}

    public BaseEvent(EventType et) {
        eType = et;
    }

    public EventType geteType() {
        return eType;
    }
}
