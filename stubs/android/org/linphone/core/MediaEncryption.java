// Stand-in for the SIP/VoIP engine's MediaEncryption.
package org.linphone.core;

public enum MediaEncryption {
    None,
    ZRTP
}
