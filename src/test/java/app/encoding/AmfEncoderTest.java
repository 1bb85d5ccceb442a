/*
 * Checks that AmfEncoder's output reads back through MessageReader. roundTrip puts one value into
 * the single body of a version 3 message, encodes it and returns the adapted value that was read
 * back.
 */
package app.encoding;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import adapter.TypeAdapter;
import amf.deserialize.MessageReader;
import app.errors.ErrorInfo;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import org.junit.Test;
import welmeto.message.Message;
import welmeto.message.MessageBody;

public class AmfEncoderTest {
    private static Object roundTrip(Object value) throws IOException {
        Message message = new Message(3.0F, null, new MessageBody[] { new MessageBody("null", "null", -1, null) });
        message.setBodyValues(new Object[] { value });
        Message read = new MessageReader().readMessage(new ByteArrayInputStream(AmfEncoder.encode(message, AmfEncoder.AMF)));
        return ((TypeAdapter) ((Object[]) read.getBodyValues())[0]).defaultAdapt();
    }

    @Test
    public void valuesOfEveryLengthAndKindReadBackAsWritten() throws IOException {
        char[] chars = new char[20000];
        Arrays.fill(chars, 'é');
        String longText = new String(chars);
        Map<String, Object> typed = new HashMap<>();
        typed.put("_namedType", "example.Unknown");
        typed.put("n", -1.5);

        // A List reads back as an Object array, and the integer 1 reads back as the double 1.0.
        Object[] read = (Object[]) roundTrip(new Object[] { longText, Arrays.asList(1, null, true), typed });

        assertEquals(longText, read[0]);
        assertArrayEquals(new Object[] { 1.0, null, true }, (Object[]) read[1]);
        // The map keeps its "_namedType" entry and reads back equal, even though that type name is
        // unknown.
        assertEquals(typed, read[2]);
    }

    @Test
    public void errorInfoIsWrittenAsFault() throws IOException {
        // An ErrorInfo is written as a map. Its "details" entry is the exception's message and its
        // "code" entry is 0, which reads back as the double 0.0.
        Map<?, ?> fault = (Map<?, ?>) roundTrip(new ErrorInfo("failed", new IllegalStateException("broken")));

        assertEquals("failed", fault.get("description"));
        assertEquals("broken", fault.get("details"));
        assertEquals(0.0, fault.get("code"));
    }
}
