/*
 * Supplies the AMFX encoding id, the application/xml content type and a RequestParser-based
 * decoder, so HttpEngine can exchange XML-encoded messages instead of binary AMF.
 */
package app.net.http;

import java.io.InputStream;

import app.encoding.AmfEncoder;
import welmeto.message.Message;
import welmeto.protocols.amfx.RequestParser;

public class XmlFormat implements MessageFormat {
    @Override
    public int getEncodingId() {
        return AmfEncoder.AMFX;
    }

    @Override
    public Message deserialize(InputStream is) {
        return new RequestParser().parseRequest(is);
    }

    @Override
    public String getContentType() {
        return "application/xml";
    }
}
