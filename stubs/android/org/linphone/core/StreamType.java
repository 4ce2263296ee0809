// Stand-in for the SIP/VoIP engine's StreamType.
package org.linphone.core;

public enum StreamType {
    Audio,
    Video
}
