/*
 * Reads no bytes and returns an adapter of null; the object-end, unsupported and undefined readers
 * inherit this.
 */
package amf.deserialize;

import adapter.TypeAdapter;
import java.io.DataInputStream;

/**
 * null: nothing follows the marker.
 */
public class NullReader implements Deserializer {
	public TypeAdapter read(DataInputStream dis, ReadContext context) {
		return new ConcreteObjectAdapter(null);
	}
}
