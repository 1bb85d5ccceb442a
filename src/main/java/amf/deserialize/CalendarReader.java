/*
 * Decodes a date value. After the reference header, an inline date is a double holding
 * milliseconds since the epoch, which is truncated to long and turned into a DateAdapter added to
 * the reference table. A failure after the header is logged and yields null instead of an
 * exception.
 */
package amf.deserialize;

import adapter.TypeAdapter;
import app.log.Log2;
import app.log.LogLevels;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Calendar;

public class CalendarReader implements Deserializer {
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
			try {
				double value = LengthReader.readNumber(dis);
				Calendar cal = Calendar.getInstance();
				cal.setTimeInMillis((long) value);
				DateAdapter adapter = new DateAdapter(cal.getTime());
				context.addReference(adapter);
				return adapter;
			} catch (Exception e) {
				if (Log2.isEnabled(LogLevels.exceptionLevel)) {
					Log2.log(LogLevels.exceptionLevel, e);
				}
				return null;
			}
		}
	}
}
