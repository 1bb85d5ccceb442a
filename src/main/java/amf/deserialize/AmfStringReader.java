/*
 * Reads an AMF0 string (a two-byte length, then the text) with readUTF; strings take no reference
 * slot.
 */
package amf.deserialize;

import adapter.TypeAdapter;
import java.io.DataInputStream;
import java.io.IOException;

public class AmfStringReader implements Deserializer {
	public TypeAdapter read(DataInputStream dis, ReadContext context) throws IOException {
		return new StringAdapter(dis.readUTF());
	}
}
