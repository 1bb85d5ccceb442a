package amf.deserialize;

import adapter.TypeAdapter;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * An AMF0 XML document: a 4-byte length, then the UTF-8 text.
 */
public class XmlReader implements Deserializer {
	public TypeAdapter read(DataInputStream dis, ReadContext context) throws IOException {
		byte[] bytes = new byte[dis.readInt()];
		dis.readFully(bytes);
		return new XmlAdapter(new XmlPayload(bytes));
	}
}
