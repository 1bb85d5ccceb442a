package amf.deserialize;

import java.io.DataInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public abstract class LengthReader {
	/**
	 * Reads an AMF3 variable-length unsigned 29-bit integer.
	 */
	public static int readLength(DataInputStream dis) throws IOException {
		int result = 0;
		for (int i = 0; i < 3; i++) {
			int b = dis.readUnsignedByte();
			if ((b & 0x80) == 0)
				return (result << 7) | b;
			result = (result << 7) | (b & 0x7F);
		}
		return (result << 8) | dis.readUnsignedByte();
	}

	/**
	 * Reads an AMF3 string, inline or by reference to the context's string table.
	 */
	public static String readString(DataInputStream dis, ReadContext context) throws IOException {
		int data = readLength(dis);
		if ((data & 0x01) == 0)
			return context.getString(data >> 1);
		int length = data >> 1;
		if (length == 0)
			return "";
		String value = readStringOfLength(length, dis);
		context.addString(value);
		return value;
	}

	public static String readStringOfLength(int length, DataInputStream dis) throws IOException {
		byte[] bytes = new byte[length];
		dis.readFully(bytes);
		return new String(bytes, StandardCharsets.UTF_8);
	}

	public static double readNumber(DataInputStream dis) throws IOException {
		return dis.readDouble();
	}

	/**
	 * Skips the 4-byte length that precedes a header value.
	 */
	public static void skipHeaderLength(DataInputStream dis) throws IOException {
		dis.readInt();
	}
}
