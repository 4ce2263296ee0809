// Stand-in for the SIP/VoIP engine's GlobalState.
package org.linphone.core;

// Only the CoreListener signatures use it; the in-process engine never reports one.
public enum GlobalState {
}
