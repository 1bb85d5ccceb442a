/*
 * Reads an AMF3 XML value into an XmlAdapter and adds it to the context's object table; any read
 * failure is logged and gives null.
 */
package amf.deserialize;

import adapter.TypeAdapter;
import app.log.Log2;
import app.log.LogLevels;
import java.io.DataInputStream;

public class Amf3XmlReader implements Deserializer {
	public TypeAdapter read(DataInputStream dis, ReadContext context) {
		try {
			int data = LengthReader.readLength(dis);
			// A low bit of 0 marks a reference: header byte 0x04 gives data 4, so the adapter at
			// object index 2 is returned.
			boolean isreference = (data & 0x01) == 0;
			if (isreference) {
				return context.getReference(data >> 1);
			}
			int numBytes = data >> 1;
			XmlAdapter adapter;
			if (numBytes == 0) {
				adapter = new XmlAdapter(new XmlPayload(new byte[0]));
			} else {
				adapter = new XmlAdapter(new XmlPayload(LengthReader
						.readStringOfLength(numBytes, dis).getBytes()));
			}

			context.addReference(adapter);

			return adapter;
		} catch (Exception e) {
			if (Log2.isEnabled(LogLevels.exceptionLevel)) {
				Log2.log(LogLevels.exceptionLevel, e);
			}
		}
		return null;
	}
}
