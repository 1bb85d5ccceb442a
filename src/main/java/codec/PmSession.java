package codec;

import android.widget.ArrayAdapter;

import app.chat.MessageType;
import app.chat3.AppGlobals;

/**
 * A private conversation with one user: open names the peer, send sends a PrivateMessage to it
 * over the chat socket, in the fields PrivateMessageFragment sends (peer, colour, text).
 * While a PMChatActivity shows the conversation, its list (window) gets the lines sent and received.
 */
public class PmSession {
    private String peer;
    public ArrayAdapter<String> window;

    public void open(String user) {
        peer = user;
    }

    public void send(String text) {
        if (peer == null || AppGlobals.socketClient == null) return;
        AppGlobals.socketClient.sendCommand(MessageType.PrivateMessage, new String[]{peer, "000000", text});
        if (window != null) window.add(text);
    }
}
