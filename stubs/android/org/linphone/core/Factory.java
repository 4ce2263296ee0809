// Stand-in for the SIP/VoIP engine's Factory: makes the core and the engine's value objects.
package org.linphone.core;

import android.content.Context;

public class Factory {
    private static final Factory instance = new Factory();

    public static Factory instance() {
        return instance;
    }

    // The in-process engine has no settings to read from the two configuration files.
    public Core createCore(String configPath, String factoryConfigPath, Context context) {
        return new Core();
    }

    public Address createAddress(String address) {
        return Address.parse(address);
    }

    public AuthInfo createAuthInfo(String username, String userid, String password, String ha1, String realm,
                                   String domain) {
        return new AuthInfo(username, password, ha1, domain);
    }

    public Content createContent() {
        return new Content();
    }

    public Buffer createBuffer() {
        return new Buffer();
    }
}
