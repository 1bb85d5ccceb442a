/*
 * Decodes a byte array value: a clear low bit in the header means a reference, otherwise data >> 1
 * raw bytes follow. Each byte is wrapped in its own NumberAdapter inside an ArrayHolder, which is
 * registered as a reference only after it is filled.
 */
package amf.deserialize;

import adapter.TypeAdapter;
import app.log.Log2;
import app.log.LogLevels;
import java.io.DataInputStream;
import java.io.IOException;

public class ByteArrayReader implements Deserializer {
	public TypeAdapter read(DataInputStream dis, ReadContext context) throws IOException {
		int data = 0;
		try {
			data = LengthReader.readLength(dis);
		} catch (Exception e) {
			if (Log2.isEnabled(LogLevels.exceptionLevel)) {
				Log2.log(LogLevels.exceptionLevel, e);
			}
			throw e;
		}
		boolean isreference = (data & 0x01) == 0;
		if (isreference) {
			return context.getReference(data >> 1);
		} else {
			int numBytes = data >> 1;
			try {
				byte[] bytes = new byte[numBytes];
				dis.readFully(bytes);

				TypeAdapter[] adapters = new TypeAdapter[numBytes];
				for (int i = 0; i < numBytes; i++)
					adapters[i] = new NumberAdapter(bytes[i]);
				ArrayHolder holder = new ArrayHolder(adapters);
				context.addReference(holder);
				return holder;
			} catch (Exception e) {
				if (Log2.isEnabled(LogLevels.exceptionLevel)) {
					Log2.log(LogLevels.exceptionLevel, e);
				}
				return null;
			}
		}
	}
}
