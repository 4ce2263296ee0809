// Stand-in for the SIP/VoIP engine's EcCalibratorStatus (echo canceller calibration result).
package org.linphone.core;

public enum EcCalibratorStatus {
    Failed
}
