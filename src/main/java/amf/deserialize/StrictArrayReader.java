/*
 * Reads an AMF0 strict array: a four-byte count, then each typed element.
 */
package amf.deserialize;

import adapter.TypeAdapter;
import java.io.DataInputStream;
import java.io.IOException;

public class StrictArrayReader implements Deserializer {
	public TypeAdapter read(DataInputStream dis, ReadContext context) throws IOException {
		Object[] array = new Object[dis.readInt()];
		ArrayHolder holder = new ArrayHolder(array);
		// The holder is registered before its elements, so an element that refers back to the
		// array finds this holder.
		context.addReference(holder);
		for (int i = 0; i < array.length; i++)
			array[i] = MessageReader.readTyped(dis, context);
		return holder;
	}
}
