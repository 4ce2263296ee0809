// Stand-in for the SIP/VoIP engine's ParticipantImdnState.
package org.linphone.core;

// Only the ChatMessageListener signature uses it; the in-process engine never reports one.
public class ParticipantImdnState {
}
