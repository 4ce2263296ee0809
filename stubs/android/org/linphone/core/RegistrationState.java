// Stand-in for the SIP/VoIP engine's RegistrationState.
package org.linphone.core;

public enum RegistrationState {
    Progress,
    Ok,
    Failed
}
