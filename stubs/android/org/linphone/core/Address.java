// Stand-in for the SIP/VoIP engine's Address: a SIP URI with an optional display name.
package org.linphone.core;

public class Address {
    private final String scheme;
    private final String username;
    private final String host;
    private final int port;
    private String displayName;

    private Address(String scheme, String username, String host, int port, String displayName) {
        this.scheme = scheme;
        this.username = username;
        this.host = host;
        this.port = port;
        this.displayName = displayName;
    }

    // Reads [display name] <sip:[user@]host[:port][;params]> or the bare URI; null if it is not a SIP URI.
    static Address parse(String text) {
        if (text == null) {
            return null;
        }
        String uri = text.trim();
        String displayName = null;
        int open = uri.indexOf('<');
        if (open >= 0 && uri.endsWith(">")) {
            displayName = uri.substring(0, open).trim().replace("\"", "");
            if (displayName.isEmpty()) {
                displayName = null;
            }
            uri = uri.substring(open + 1, uri.length() - 1);
        }
        int colon = uri.indexOf(':');
        if (colon < 0) {
            return null;
        }
        String scheme = uri.substring(0, colon).toLowerCase();
        if (!scheme.equals("sip") && !scheme.equals("sips")) {
            return null;
        }
        String rest = uri.substring(colon + 1);
        int semicolon = rest.indexOf(';');
        if (semicolon >= 0) {
            // URI parameters after ';' are dropped here, so asStringUriOnly never gives them back;
            // liblinphone keeps them in the address.
            rest = rest.substring(0, semicolon);
        }
        String username = null;
        int at = rest.lastIndexOf('@');
        if (at >= 0) {
            username = rest.substring(0, at);
            rest = rest.substring(at + 1);
        }
        int port = 0;
        int portColon = rest.lastIndexOf(':');
        if (portColon >= 0) {
            try {
                port = Integer.parseInt(rest.substring(portColon + 1));
            } catch (NumberFormatException e) {
                return null;
            }
            rest = rest.substring(0, portColon);
        }
        if (rest.isEmpty() || (username != null && username.isEmpty())) {
            return null;
        }
        return new Address(scheme, username, rest, port, displayName);
    }

    Address copy() {
        return new Address(scheme, username, host, port, displayName);
    }

    String getDomain() {
        return host;
    }

    public String getUsername() {
        return username;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String asStringUriOnly() {
        return scheme + ":" + (username != null ? username + "@" : "") + host + (port > 0 ? ":" + port : "");
    }
}
