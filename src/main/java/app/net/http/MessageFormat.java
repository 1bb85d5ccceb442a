/*
 * Pairs an encoding id and content type with a matching reply decoder for HttpEngine.
 */
package app.net.http;

import java.io.IOException;
import java.io.InputStream;

import welmeto.message.Message;

public interface MessageFormat {
    int getEncodingId();
    Message deserialize(InputStream is) throws IOException;
    String getContentType();
}
