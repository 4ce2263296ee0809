// Stand-in for the SIP/VoIP engine's Buffer: a chunk of file data handed between the engine and the app.
package org.linphone.core;

public class Buffer {
    byte[] content;
    int size;

    public void setContent(byte[] content, int size) {
        this.content = content;
        this.size = size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
