package amf.deserialize;

import adapter.TypeAdapter;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * An AMF0 associative array: a count, then pairs as in an object.
 */
public class EcmaArrayReader extends AnonymousObjectReader {
	public TypeAdapter read(DataInputStream dis, ReadContext context) throws IOException {
		dis.readInt();
		return super.read(dis, context);
	}
}
