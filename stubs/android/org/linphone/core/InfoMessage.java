// Stand-in for the SIP/VoIP engine's InfoMessage.
package org.linphone.core;

// Only the CoreListener signature uses it; the in-process engine never receives one.
public class InfoMessage {
}
