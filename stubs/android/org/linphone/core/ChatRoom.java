// Stand-in for the SIP/VoIP engine's ChatRoom: the chat with one peer.
package org.linphone.core;

public class ChatRoom {
    // Listener signature only: the in-process engine keeps every room open.
    public enum State {
    }

    private final Core core;
    private final Address peer;

    ChatRoom(Core core, Address peer) {
        this.core = core;
        this.peer = peer;
    }

    public Address getPeerAddress() {
        return peer;
    }

    public ChatMessage createMessage(String text) {
        return new ChatMessage(text, null);
    }

    public ChatMessage createFileTransferMessage(Content content) {
        return new ChatMessage(null, content);
    }

    public void sendChatMessage(ChatMessage message) {
        core.send(this, message);
    }
}
