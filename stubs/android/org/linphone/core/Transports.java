// Stand-in for the SIP/VoIP engine's Transports: the local port of each SIP transport (0 = off, -1 = any free port).
package org.linphone.core;

public class Transports {
    int udpPort = 5060;
    int tcpPort;
    int tlsPort;

    Transports copy() {
        Transports copy = new Transports();
        copy.udpPort = udpPort;
        copy.tcpPort = tcpPort;
        copy.tlsPort = tlsPort;
        return copy;
    }

    public void setUdpPort(int port) {
        udpPort = port;
    }

    public void setTcpPort(int port) {
        tcpPort = port;
    }

    public void setTlsPort(int port) {
        tlsPort = port;
    }

    public int getTlsPort() {
        return tlsPort;
    }
}
