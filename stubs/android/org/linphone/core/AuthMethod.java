// Stand-in for the SIP/VoIP engine's AuthMethod.
package org.linphone.core;

public enum AuthMethod {
    HttpDigest
}
