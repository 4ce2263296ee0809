// Stand-in for the SIP/VoIP engine's Content: the description of a file sent or received in a chat.
package org.linphone.core;

public class Content {
    String type;
    String subtype;
    private String name;
    private int size;

    public String getType() {
        return type;
    }

    public void setSubtype(String subtype) {
        this.subtype = subtype;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getFileSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
