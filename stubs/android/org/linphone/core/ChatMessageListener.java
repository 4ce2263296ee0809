// Stand-in for the SIP/VoIP engine's ChatMessageListener: the callbacks of one outgoing chat message.
package org.linphone.core;

public interface ChatMessageListener {
    void onMsgStateChanged(ChatMessage message, ChatMessage.State state);

    void onFileTransferRecv(ChatMessage message, Content content, Buffer buffer);

    // Asks the app for size bytes of the file from offset.
    Buffer onFileTransferSend(ChatMessage message, Content content, int offset, int size);

    void onFileTransferProgressIndication(ChatMessage message, Content content, int offset, int total);

    void onParticipantImdnStateChanged(ChatMessage message, ParticipantImdnState state);
}
