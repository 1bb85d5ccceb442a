/*
 * Runs RemotingClient against a local AmfGateway, covering binary AMF and AMFX (XML) calls, faults
 * from an unknown operation and from a non-AMF error page, an argument AMFX can't write, and
 * session cookies. Every call goes through the shared responder, which keeps the first element of
 * the response array as the result, or the Fault. call() reads that result as soon as invoke
 * returns, so these tests rely on the responder being called before invoke returns. XML mode is
 * set through the static serializationMode and put back to AMF in a finally block, so other tests
 * keep running in binary mode.
 */
package welmeto.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import app.errors.SerializationException;
import gateway.AmfGateway;
import java.io.Externalizable;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Map;
import org.junit.After;
import org.junit.Test;

public class RemotingClientTest {
    /**
     * JUnit makes a new instance for each test method, so each test gets its own gateway on a
     * fresh port and its own session table, closed again in stop().
     */
    private final AmfGateway gateway;
    private Object result;
    private Fault fault;
    private final Responder responder = new Responder() {
        public void responseHandler(Object resp) {
            result = ((Object[]) resp)[0];
        }

        public void errorHandler(Fault err) {
            fault = err;
        }
    };

    public RemotingClientTest() throws Exception {
        gateway = new AmfGateway();
    }

    @After
    public void stop() {
        gateway.close();
    }

    private Object call(RemotingClient client, String operation, Object... params) {
        // Cleared first so a call that faults gives null rather than the previous call's result.
        result = null;
        client.invoke(null, operation, params, null, null, null, responder);
        return result;
    }

    @Test
    public void callReturnsResultComputedFromArguments() {
        RemotingClient client = new RemotingClient(gateway.url(), "calc", 5000, null);
        Map<?, ?> summary = (Map<?, ?>) call(client, "summarize", 2, 3.5, "world", Arrays.asList(1, 2, 3),
                Collections.singletonMap("a", 4), new Date(0), new RemotingExample.Point(1, 2));

        assertNull(fault);
        // Traced through the gateway's summarize: 2 + 3.5 = 5.5, the list 1, 2, 3 doubles to 2.0,
        // 4.0, 6.0, the one map value totals 4.0, Date(0) plus 86,400,000 ms gives Date(86400000),
        // and the point (1, 2) comes back as (2.0, 3.0).
        assertEquals(5.5, summary.get("sum"));
        assertEquals("Hello, world", summary.get("greeting"));
        assertArrayEquals(new Object[] { 2.0, 4.0, 6.0 }, (Object[]) summary.get("doubled"));
        assertEquals(4.0, summary.get("total"));
        assertEquals(new Date(86_400_000L), summary.get("nextDay"));
        assertEquals("Point(2.0, 3.0)", summary.get("point").toString());
    }

    /** summarize with the text, called in XML (AMFX) mode. */
    private Map<?, ?> summarizeInXmlMode(String text) {
        RemotingClient.serializationMode = app.net.http.SerializationMode.XML;
        try {
            RemotingClient client = new RemotingClient(gateway.url(), "calc", 5000, null);
            return (Map<?, ?>) call(client, "summarize", 2, 3.5, text, Arrays.asList(1, 2),
                    Collections.singletonMap("a", 4), new Date(0), new RemotingExample.Point(1, 2));
        } finally {
            RemotingClient.serializationMode = app.net.http.SerializationMode.AMF;
        }
    }

    @Test
    public void xmlModeCallReturnsResult() {
        Map<?, ?> summary = summarizeInXmlMode("it's <b>");

        assertEquals(5.5, summary.get("sum"));
        // The apostrophe and the angle bracket must survive XML escaping on the way out and back.
        assertEquals("Hello, it's <b>", summary.get("greeting"));
        assertEquals("Point(2.0, 3.0)", summary.get("point").toString());
    }

    @Test
    public void xmlModeKeepsARepeatedDateAByteArrayAndCarriageReturns() {
        // XML parsers turn a CR LF in text into a lone LF, so this text checks that the carriage
        // return reaches the gateway and comes back in the UTF-8 bytes.
        Map<?, ?> summary = summarizeInXmlMode("a\r\nb");

        assertEquals(new Date(86_400_000L), summary.get("nextDay"));
        // The gateway stores the same Date instance under both keys, so this checks that a
        // repeated object comes back under both.
        assertEquals(new Date(86_400_000L), summary.get("nextDayAgain"));
        assertArrayEquals(new Object[] { (byte) 'a', (byte) 13, (byte) 10, (byte) 'b' }, (Object[]) summary.get("textBytes"));
    }

    @Test
    public void unknownOperationGivesFault() {
        RemotingClient client = new RemotingClient(gateway.url(), "calc", 5000, null);
        // divide is not an operation of calc, so the gateway answers with its ErrorMessage and
        // errorHandler receives the code and message asserted below.
        call(client, "divide", 1, 0);

        assertEquals("Server.ResourceUnavailable", fault.getCode());
        assertEquals("No operation 'divide' on destination 'calc'", fault.getMessage());
    }

    @Test
    public void htmlErrorPageGivesFault() {
        // Replacing /amf with /none reaches a path with no handler, so the HTTP server answers 404
        // with a page that is not AMF; the client is expected to turn that into a "Server error"
        // fault whose detail holds the status.
        call(new RemotingClient(gateway.url().replace("/amf", "/none"), "calc", 5000, null), "visits");

        assertEquals("Server error", fault.getCode());
        assertTrue(fault.getDetail().contains("404"));
    }

    /** An argument that AMFX can't write (an Externalizable) fails the call instead of sending a broken request. */
    @Test
    public void xmlModeArgumentThatCannotBeWrittenFailsTheCall() {
        Externalizable counter = new Externalizable() {
            public void writeExternal(ObjectOutput out) {
            }

            public void readExternal(ObjectInput in) {
            }
        };
        RemotingClient.serializationMode = app.net.http.SerializationMode.XML;
        try {
            RemotingClient client = new RemotingClient(gateway.url(), "calc", 5000, null);
            assertThrows(SerializationException.class, () -> call(client, "visits", counter));
        } finally {
            RemotingClient.serializationMode = app.net.http.SerializationMode.AMF;
        }
    }

    @Test
    public void cookieKeepsSessionAcrossCalls() {
        RemotingClient client = new RemotingClient(gateway.url(), "calc", 5000, null);

        // The gateway counts calls per JSESSIONID: the second call on the same client is expected
        // to send the cookie set by the first and get 2, while a new client starts its own session
        // at 1.
        assertEquals(1, call(client, "visits"));
        assertEquals(2, call(client, "visits"));
        assertEquals(1, call(new RemotingClient(gateway.url(), "calc", 5000, null), "visits"));
    }
}
