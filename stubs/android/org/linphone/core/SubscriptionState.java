// Stand-in for the SIP/VoIP engine's SubscriptionState.
package org.linphone.core;

// Only the CoreListener signatures use it; the in-process engine never reports one.
public enum SubscriptionState {
}
