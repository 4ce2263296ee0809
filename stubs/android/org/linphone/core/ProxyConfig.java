// Stand-in for the SIP/VoIP engine's ProxyConfig: one SIP account (identity, proxy, register and publish switches).
package org.linphone.core;

public class ProxyConfig {
    Address identity;
    String serverAddr;
    boolean registerEnabled;
    RegistrationState state;
    boolean registerDue;

    public void setIdentityAddress(Address identity) {
        this.identity = identity;
    }

    public void setServerAddr(String serverAddr) {
        this.serverAddr = serverAddr;
    }

    // In process no request leaves the engine, so there is no route to take and nothing to publish.
    public void setRoute(String route) {
    }

    public void enablePublish(boolean enable) {
    }

    public void enableRegister(boolean enable) {
        registerEnabled = enable;
        registerDue = enable;
    }

    // The domain of the proxy, or of the identity when no proxy is set.
    String getDomain() {
        Address server = Address.parse(serverAddr);
        if (server != null) {
            return server.getDomain();
        }
        return identity != null ? identity.getDomain() : null;
    }
}
