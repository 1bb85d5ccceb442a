/*
 * Checks how MessageReader reads AMF packets. It checks that header values in a version 3 packet
 * are read as AMF0, that a long string arrives whole from a stream that hands over at most 1000
 * bytes per read, and that a value cut short ends in an IOException. It also checks which types
 * DateAdapter reports it can adapt to.
 */
package amf.deserialize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import org.junit.Test;
import welmeto.message.Message;

public class MessageReaderTest {
    /** A version 3 packet: header "h" = AMF0 string "v"; one body whose value is the given AMF0 bytes. */
    private static byte[] packet(byte[] bodyValue) throws IOException {
        // The layout is version, header count, then the header's name, must-understand flag,
        // length -1 and AMF0 string marker 2 with its text. After that come the body count,
        // target, response, length -1 and the raw value bytes.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeShort(3);
        out.writeShort(1);
        out.writeUTF("h");
        out.writeBoolean(false);
        out.writeInt(-1);
        out.write(2);
        out.writeUTF("v");
        out.writeShort(1);
        out.writeUTF("/1/onResult");
        out.writeUTF("null");
        out.writeInt(-1);
        out.write(bodyValue);
        return bytes.toByteArray();
    }

    @Test
    public void headerValuesAreReadAsAmf0InAVersion3Packet() throws IOException {
        Message message = new MessageReader().readMessage(new java.io.ByteArrayInputStream(packet(new byte[] { 5 })));

        assertEquals("v", message.getHeaders()[0].getValue().defaultAdapt());
        assertEquals(null, ((adapter.TypeAdapter) ((Object[]) message.getBodyValues())[0]).defaultAdapt());
    }

    @Test
    public void longStringIsReadWholeFromAStreamThatDeliversInPieces() throws IOException {
        // 70000 characters is more than writeUTF's 65535-byte limit, so the value is written by
        // hand as marker 12, a four-byte length and the bytes.
        char[] text = new char[70000];
        Arrays.fill(text, 'x');
        ByteArrayOutputStream value = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(value);
        out.write(12);
        out.writeInt(text.length);
        out.writeBytes(new String(text));
        // Each read returns at most 1000 bytes, so a reader that expects one read to fill its
        // buffer would get only part of the string.
        InputStream trickle = new FilterInputStream(new java.io.ByteArrayInputStream(packet(value.toByteArray()))) {
            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                return super.read(b, off, Math.min(len, 1000));
            }
        };

        Message message = new MessageReader().readMessage(trickle);

        assertEquals(new String(text), ((adapter.TypeAdapter) ((Object[]) message.getBodyValues())[0]).defaultAdapt());
    }

    @Test
    public void aStreamThatEndsAtADateOrByteArrayLengthFails() throws IOException {
        for (int marker : new int[] { 8, 12 }) {
            // The value is marker 17 followed by marker 8 or 12 and nothing more, so reading the
            // length that should come next hits the end of the stream.
            byte[] truncated = packet(new byte[] { 17, (byte) marker });
            assertThrows(IOException.class,
                    () -> new MessageReader().readMessage(new java.io.ByteArrayInputStream(truncated)));
        }
    }

    @Test
    public void dateAdapterCanAdaptToWhatAdaptGives() {
        DateAdapter date = new DateAdapter(new java.util.Date(0));

        assertTrue(date.canAdaptTo(String.class));
        assertFalse(date.canAdaptTo(Runnable.class));
        assertFalse(date.canAdaptTo(int.class));
    }
}
