package amf.deserialize;

import adapter.TypeAdapter;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * An AMF0 typed object: the class name, then pairs as in an object.
 */
public class NamedObjectReader extends AnonymousObjectReader {
	public TypeAdapter read(DataInputStream dis, ReadContext context) throws IOException {
		String className = dis.readUTF();
		ValueMap map = new ValueMap();
		NamedObjectAdapter adapter = new NamedObjectAdapter(className, map);
		context.addReference(adapter);
		readProperties(dis, context, map.entries);
		return adapter;
	}
}
