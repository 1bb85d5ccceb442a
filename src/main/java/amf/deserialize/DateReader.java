package amf.deserialize;

import adapter.TypeAdapter;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Date;

public class DateReader implements Deserializer {
	public TypeAdapter read(DataInputStream dis, ReadContext context)
			throws IOException {
		long amftime = (long) dis.readDouble();
		int timeoffset = dis.readUnsignedShort();
		// the time zone offset is read but not applied
		return new DateAdapter(new Date(amftime));
	}
}
