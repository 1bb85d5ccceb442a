/*
 * Decodes a dictionary value: after the reference header and a boolean flag byte, data >> 1
 * key/value pairs follow, each side read as a full typed value. The ValueMap is registered before
 * its entries are read so nested references to it resolve. Its entries field is filled only once
 * all pairs are read.
 */
package amf.deserialize;

import adapter.TypeAdapter;
import app.log.Log2;
import app.log.LogLevels;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.HashMap;

public class MapReader implements Deserializer {
	public TypeAdapter read(DataInputStream dis, ReadContext context)
			throws IOException {
		int data = 0;
		boolean isreference;
		try {
			data = LengthReader.readLength(dis);
			isreference = (data & 0x01) == 0;
			if (isreference) {
				if (Log2.isEnabled(LogLevels.debugLevel)) {
					Log2.log(LogLevels.debugLevel, "reading object by reference");
				}
				return context.getReference(data >> 1);
			}
		} catch (Exception e) {
			if (Log2.isEnabled(LogLevels.exceptionLevel)) {
				Log2.log(LogLevels.exceptionLevel, e);
			}
		}
		boolean weakKeys = dis.readBoolean();
		int numEntries = data >> 1;
		ValueMap map = new ValueMap();
		HashMap actualMap = new HashMap();
		context.addReference(map);
		for (int i = 0; i < numEntries; i++) {
			TypeAdapter key = MessageReader.readTyped(dis, context);
			TypeAdapter value = MessageReader.readTyped(dis, context);
			actualMap.put(key, value);
		}
		map.entries = actualMap;
		return map;
	}
}
