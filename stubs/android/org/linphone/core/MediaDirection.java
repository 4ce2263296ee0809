// Stand-in for the SIP/VoIP engine's MediaDirection.
package org.linphone.core;

public enum MediaDirection {
    SendRecv,
    SendOnly,
    RecvOnly
}
