package amf.deserialize;

import adapter.TypeAdapter;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.HashMap;

/**
 * An AMF0 object: name and value pairs up to an empty name and the object-end marker.
 */
public class AnonymousObjectReader implements Deserializer {
	public TypeAdapter read(DataInputStream dis, ReadContext context) throws IOException {
		ValueMap map = new ValueMap();
		context.addReference(map);
		readProperties(dis, context, map.entries);
		return map;
	}

	protected void readProperties(DataInputStream dis, ReadContext context, HashMap properties)
			throws IOException {
		for (String name = dis.readUTF(); name.length() > 0; name = dis.readUTF())
			properties.put(name, MessageReader.readTyped(dis, context));
		dis.readByte();
	}
}
