// Stand-in for the SIP/VoIP engine's AuthInfo: the credentials the engine answers a challenge with.
package org.linphone.core;

public class AuthInfo {
    final String username;
    final String password;
    final String ha1;
    final String domain;

    AuthInfo(String username, String password, String ha1, String domain) {
        this.username = username;
        this.password = password;
        this.ha1 = ha1;
        this.domain = domain;
    }
}
