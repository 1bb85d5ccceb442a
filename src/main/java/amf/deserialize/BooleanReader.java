package amf.deserialize;

import adapter.TypeAdapter;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * With no value given, reads the boolean byte (AMF0); otherwise the marker itself is the value
 * (AMF3 false and true).
 */
public class BooleanReader implements Deserializer {
	private Boolean value;

	public BooleanReader() {
	}

	public BooleanReader(boolean value) {
		this.value = Boolean.valueOf(value);
	}

	public TypeAdapter read(DataInputStream dis, ReadContext context) throws IOException {
		return new ConcreteObjectAdapter(value != null ? value : Boolean.valueOf(dis.readBoolean()));
	}
}
