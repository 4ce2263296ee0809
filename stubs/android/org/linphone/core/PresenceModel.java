// Stand-in for the SIP/VoIP engine's PresenceModel: a presence document with one activity or a basic status.
package org.linphone.core;

public class PresenceModel {
    private final PresenceActivity activity;
    private final String description;
    private PresenceBasicStatus basicStatus = PresenceBasicStatus.Open;

    PresenceModel(PresenceActivity activity, String description) {
        this.activity = activity;
        this.description = description;
    }

    public PresenceActivity getActivity() {
        return activity;
    }

    public void setBasicStatus(PresenceBasicStatus status) {
        basicStatus = status;
    }

    @Override
    public String toString() {
        if (activity == null) {
            return basicStatus.toString();
        }
        return activity.getType() + (description != null ? " (" + description + ")" : "");
    }
}
