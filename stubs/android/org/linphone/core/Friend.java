// Stand-in for the SIP/VoIP engine's Friend: a contact whose presence can be followed.
package org.linphone.core;

public class Friend {
    private final Address address;
    PresenceModel presenceModel;

    Friend(Address address) {
        this.address = address;
    }

    public Address getAddress() {
        return address;
    }

    // Null until a presence notification arrives for this friend.
    public PresenceModel getPresenceModel() {
        return presenceModel;
    }
}
