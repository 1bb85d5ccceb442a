package codec;

import app.chat.MessageType;
import app.chat3.AppGlobals;

/**
 * A private conversation with one user: open names the peer, send sends a PrivateMessage to it
 * over the chat socket, in the fields PrivateMessageFragment sends (peer, colour, text).
 */
public class PmSession {
    private String peer;

    public void open(String user) {
        peer = user;
    }

    public void send(String text) {
        if (peer == null || AppGlobals.imageLoader == null) return;
        AppGlobals.imageLoader.sendCommand(MessageType.PrivateMessage, new String[]{peer, "000000", text});
    }
}
