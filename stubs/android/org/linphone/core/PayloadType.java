// Stand-in for the SIP/VoIP engine's PayloadType: one codec the engine may offer.
package org.linphone.core;

public class PayloadType {
    private final String mimeType;
    private final int clockRate;
    private boolean enabled = true;

    PayloadType(String mimeType, int clockRate) {
        this.mimeType = mimeType;
        this.clockRate = clockRate;
    }

    public void enable(boolean enable) {
        enabled = enable;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getDescription() {
        return mimeType + "/" + clockRate + (enabled ? "" : " (disabled)");
    }
}
