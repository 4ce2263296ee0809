// Stand-in for the SIP/VoIP engine's PresenceBasicStatus: whether a presence is open or closed.
package org.linphone.core;

public enum PresenceBasicStatus {
    Open, Closed
}
