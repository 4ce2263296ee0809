// Stand-in for the SIP/VoIP engine's ChatMessage: a text or file message of a chat room.
package org.linphone.core;

import java.util.HashMap;
import java.util.Map;

public class ChatMessage {
    public enum State {
        InProgress,
        Delivered,
        NotDelivered,
        FileTransferError,
        FileTransferDone
    }

    private final String text;
    private final Content fileContent;
    private final Map<String, String> customHeaders = new HashMap<>();
    String externalBodyUrl;
    ChatMessageListener listener;
    private String appData;

    ChatMessage(String text, Content fileContent) {
        this.text = text;
        this.fileContent = fileContent;
    }

    // Called by the engine, which reports each state to the message's listener.
    void setState(State state) {
        if (listener != null) {
            listener.onMsgStateChanged(this, state);
        }
    }

    public String getText() {
        return text;
    }

    public Content getFileTransferInformation() {
        return fileContent;
    }

    // The address the file of a file message can be downloaded from, once uploaded.
    public String getExternalBodyUrl() {
        return externalBodyUrl;
    }

    public String getCustomHeader(String name) {
        return customHeaders.get(name);
    }

    public void addCustomHeader(String name, String value) {
        customHeaders.put(name, value);
    }

    public void setListener(ChatMessageListener listener) {
        this.listener = listener;
    }

    public void setAppdata(String appData) {
        this.appData = appData;
    }

    @Override
    public String toString() {
        return (fileContent != null ? "file " + fileContent.getName() : "text \"" + text + "\"")
                + ", headers=" + customHeaders + (appData != null ? ", app data " + appData : "");
    }
}
