/*
 * Event carrying an untyped payload; callers must cast getD's result to the expected type.
 */
package com.calratia.mobilesoftphone.quickcall.event;

public class VoiceMailUpdateEvent extends BaseEvent {
    private final Object data;
    public VoiceMailUpdateEvent(Object d) {
        data = d;
    }

    public Object getD() {
        return data;
    }
}
