/*
 * Reads an integer header and sign-extends its low 29 bits, so 0x1FFFFFFF becomes -1; any failure
 * yields null.
 */
package amf.deserialize;

import adapter.TypeAdapter;
import java.io.DataInputStream;

public class IntegerReader implements Deserializer {
	public TypeAdapter read(DataInputStream dis, ReadContext context) {
		try {
			int number = LengthReader.readLength(dis);
			number = ((number) << 3) >> 3;
			return new NumberAdapter(number);
		} catch (Exception e) {
			return null;
		}
	}
}
