// Stand-in for the SIP/VoIP engine's Reason (why a call or request failed).
package org.linphone.core;

public enum Reason {
    None,
    NoResponse,
    Declined,
    Busy,
    NotAnswered,
    AddressIncomplete,
    Gone,
    TemporarilyUnavailable,
    IOError,
    BadGateway,
    ServerTimeout,
    Unknown
}
