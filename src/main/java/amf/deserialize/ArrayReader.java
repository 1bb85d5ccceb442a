/*
 * Decodes an array value from the stream. A length header's low bit says whether the value is a
 * back-reference or an inline array. An inline array has an optional run of named entries ended by
 * an empty name, then a count of dense elements. Pure dense arrays become an ArrayHolder over an
 * Object array. Arrays with any named entry become a ValueMap, where dense elements are keyed by
 * their index as text. Each new container is added to the ReadContext reference table before its
 * elements are read, so nested references back to it resolve.
 */
package amf.deserialize;

import adapter.TypeAdapter;
import app.log.Log2;
import app.log.LogLevels;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.HashMap;

public class ArrayReader implements Deserializer {
	/**
	 * Stays true, since both constructors leave it at its initializer.
	 */
	private boolean registerRefs = true;

	public TypeAdapter read(DataInputStream dis, ReadContext context)
			throws IOException {
		boolean isreference;
		int data;

		// A failure reading the header is logged and replaced by an IOException without a message.
		try {
			data = LengthReader.readLength(dis);
		} catch (Exception e) {
			if (Log2.isEnabled(LogLevels.exceptionLevel)) {
				Log2.log(LogLevels.exceptionLevel, "error reading ref ID", e);
			}
			throw new IOException();
		}
		// A clear low bit marks a reference, and the remaining bits are the reference table index,
		// so data 6 means reference 3.
		isreference = (data & 0x01) == 0;

		if (isreference) {
			if (Log2.isEnabled(LogLevels.debugLevel)) {
				Log2.log(LogLevels.debugLevel, "retrieving array by reference");
			}
			return context.getReference(data >> 1);
		} else {
			// first read the associative part, if any
			String name = null;
			ValueMap map = null;
			HashMap properties = null;
			// Named entries are read until an empty or null name. The map is created and
			// registered on the first name only, so an array with no named entries never allocates
			// one.
			while ((name = LengthReader.readString(dis, context)) != null
					&& name.length() != 0) {
				if (properties == null) {
					properties = new HashMap();
					map = new ValueMap(properties);

					if (Log2.isEnabled(LogLevels.debugLevel)) {
						Log2.log(LogLevels.debugLevel,
								"adapting type is an anonymous object");
					}
					if (registerRefs) {
						context.addReference(map);
					}
				}
				try {
					properties.put(name, MessageReader.readTyped(dis, context));
				} catch (Exception e) {
					if (Log2.isEnabled(LogLevels.exceptionLevel)) {
						Log2.log(LogLevels.exceptionLevel, "error reading associative array", e);
					}
					throw new IOException();
				}
			}
			if (Log2.isEnabled(LogLevels.debugLevel)) {
				Log2.log(LogLevels.debugLevel, "V3ArrayReader str is null or empty");
			}
			// For an inline header, the shifted value is the dense count; for example, data 7
			// gives 3 elements.
			int numElements = data >> 1;
			if (map == null) {
				// 2. Handle the case of a true java Array
				Object[] array = new Object[numElements];
				ArrayHolder holder = new ArrayHolder(array);
				if (Log2.isEnabled(LogLevels.debugLevel)) {
					Log2.log(LogLevels.debugLevel, "adapting type is an array");
				}
				if (registerRefs) {
					context.addReference(holder);
				}
				for (int i = 0; i < numElements; i++) {
					try {
						array[i] = MessageReader.readTyped(dis, context);
					} catch (Exception e) {
						if (Log2.isEnabled(LogLevels.exceptionLevel)) {
							Log2.log(LogLevels.exceptionLevel, e);
						}
						throw new IOException();
					}
				}
				return holder;
			} else {
				// 3. Store the dense elements in the map under their index
				for (int i = 0; i < numElements; i++) {
					try {
						TypeAdapter adapter = MessageReader.readTyped(dis, context);
						// Keys "0", "1", ... share the map with the named entries, so a named
						// entry with the same text is replaced.
						properties.put(Integer.toString(i), adapter);
					} catch (Exception e) {
						if (Log2.isEnabled(LogLevels.exceptionLevel)) {
							Log2.log(LogLevels.exceptionLevel, e);
						}
						throw new IOException();
					}
				}
				return map;
			}
		}
	}

	public ArrayReader() {
		this( true );
	}
	
	// the flag is ignored; references are always registered
	public ArrayReader(boolean registerRefs) {
	}
}
