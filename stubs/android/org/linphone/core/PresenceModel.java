// Stand-in for the SIP/VoIP engine's PresenceModel: a presence document with one activity.
package org.linphone.core;

public class PresenceModel {
    private final PresenceActivity activity;
    private final String description;

    PresenceModel(PresenceActivity activity, String description) {
        this.activity = activity;
        this.description = description;
    }

    public PresenceActivity getActivity() {
        return activity;
    }

    @Override
    public String toString() {
        return activity.getType() + (description != null ? " (" + description + ")" : "");
    }
}
