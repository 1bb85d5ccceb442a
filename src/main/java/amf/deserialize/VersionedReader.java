/*
 * Reads the next value with a version 3 view of the context, letting version 0 data embed a
 * version 3 value. Failures are logged and rethrown unchanged, IOExceptions as such and anything
 * else as a RuntimeException.
 */
package amf.deserialize;

import adapter.TypeAdapter;
import app.log.Log2;
import app.log.LogLevels;
import java.io.DataInputStream;
import java.io.IOException;

public class VersionedReader implements Deserializer {
	public TypeAdapter read(DataInputStream dis, ReadContext context)
			throws IOException {
		try {
			return MessageReader.readTyped(dis, context.forVersion(3));
		} catch (Exception e) {
			if (Log2.isEnabled(LogLevels.exceptionLevel)) {
				Log2.log(LogLevels.exceptionLevel, e);
			}

			if (e instanceof IOException) {
				throw (IOException) e;
			} else {
				throw (RuntimeException) e;
			}
		}
	}
}
