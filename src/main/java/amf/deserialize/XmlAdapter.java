/*
 * Holds XML bytes read in either AMF version and turns them into text, or into a freshly parsed
 * DOM Document on each request.
 */
package amf.deserialize;

import app.errors.SerializationException;
import java.io.ByteArrayInputStream;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * An XML value, adapted to a parsed org.w3c.dom.Document or to its text.
 */
public class XmlAdapter extends ConcreteObjectAdapter {
	private XmlPayload payload;

	public XmlAdapter(XmlPayload payload) {
		super(payload);
		this.payload = payload;
	}

	@Override
	public Object adapt(Type type) {
		// Only String skips parsing; the bytes are decoded as UTF-8.
		if (type == String.class)
			return new String(payload.getBytes(), StandardCharsets.UTF_8);
		return defaultAdapt();
	}

	@Override
	public Object defaultAdapt() {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Namespace awareness keeps prefixed names bound to their namespace URIs in the
			// resulting Document.
			factory.setNamespaceAware(true);
			return factory.newDocumentBuilder().parse(new ByteArrayInputStream(payload.getBytes()));
		} catch (Exception e) {
			// Any parse failure, including malformed text, becomes a SerializationException that
			// carries the parser's message.
			throw new SerializationException("cannot parse XML value: " + e.getMessage());
		}
	}

	@Override
	public Class getDefaultType() {
		return org.w3c.dom.Document.class;
	}
}
