// Stand-in for the SIP/VoIP engine's PresenceActivity: what a user is doing, as published in presence.
package org.linphone.core;

public class PresenceActivity {
    public enum Type {
        Other,
        OnThePhone
    }

    private final Type type;

    PresenceActivity(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }
}
