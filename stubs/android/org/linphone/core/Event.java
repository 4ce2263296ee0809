// Stand-in for the SIP/VoIP engine's Event (a SUBSCRIBE or PUBLISH dialog); the in-process engine opens none.
package org.linphone.core;

public class Event {
    private String name;

    public String getName() {
        return name;
    }
}
