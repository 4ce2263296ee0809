/*
 * Event carrying a linphone Call.State; the one-argument constructor tags it CALL_EVENT, while the
 * two-argument one lets the caller choose any EventType.
 */
package com.calratia.mobilesoftphone.quickcall.event;

import org.linphone.core.Call;

public class CallEvent extends BaseEvent{

    private final Call.State state;

    public CallEvent(Call.State state) {
        this.state = state;
        this.eType = EventType.CALL_EVENT;
    }

    public CallEvent(Call.State state, EventType et) {
        this.state = state;
        this.eType = et;
    }


    public Call.State getState() {
        return state;
    }

    @Override
    public EventType geteType() {
        return eType;
    }

}
