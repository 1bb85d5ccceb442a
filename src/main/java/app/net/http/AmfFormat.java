/*
 * Supplies the AMF encoding id, the application/x-amf content type and a MessageReader-based
 * decoder, so HttpEngine can post binary AMF bodies and read binary AMF replies.
 */
package app.net.http;

import java.io.IOException;
import java.io.InputStream;

import amf.deserialize.MessageReader;
import app.encoding.AmfEncoder;

import welmeto.message.Message;

/**
 * Format used when RemotingClient.serializationMode is AMF.
 */
public class AmfFormat implements MessageFormat {
    @Override
    public int getEncodingId() {
        return AmfEncoder.AMF;
    }

    @Override
    public Message deserialize(InputStream is) throws IOException {
        return new MessageReader().readMessage(is);
    }

    @Override
    public String getContentType() {
        return "application/x-amf";
    }
}
