// Part of the SIP/VoIP engine stand-in, with no counterpart in the real engine: the far end of calls and chats.
package org.linphone.core;

// Plays the other side of the calls and chats of the last core made, as a remote phone would. Each change is
// reported at the core's next iterate(). Addresses are SIP URIs, or user names or numbers of the default account's
// domain.
public final class FarEnd {
    private FarEnd() {
    }

    // A call from the given address.
    public static void call(String from, boolean video) {
        Core.current.incomingCall(from, video);
    }

    // The far end answers the oldest outgoing call still ringing.
    public static void answer() {
        Core.current.answer();
    }

    // The far end hangs up the oldest call: a call not yet answered is declined (outgoing) or missed (incoming).
    public static void hangUp() {
        Core.current.hangUp();
    }

    // The DTMF digits the far end has received on the current call, in order.
    public static String digits() {
        return Core.current.getCurrentCall().dtmfs.toString();
    }

    public static void message(String from, String text) {
        Core.current.receive(from, new ChatMessage(text, null));
    }

    // A message with one custom header, such as "X-Srvr-Location".
    public static void message(String from, String text, String headerName, String headerValue) {
        ChatMessage message = new ChatMessage(text, null);
        message.addCustomHeader(headerName, headerValue);
        Core.current.receive(from, message);
    }

    // A file message: the file of the given MIME type ("image/jpeg") and size can be downloaded from url.
    public static void file(String from, String url, String mimeType, String name, int size) {
        Content content = new Content();
        int slash = mimeType.indexOf('/');
        content.type = slash >= 0 ? mimeType.substring(0, slash) : mimeType;
        content.subtype = slash >= 0 ? mimeType.substring(slash + 1) : null;
        content.setName(name);
        content.setSize(size);
        ChatMessage message = new ChatMessage(null, content);
        message.externalBodyUrl = url;
        Core.current.receive(from, message);
    }
}
