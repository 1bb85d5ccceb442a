/*
 * Turns a message stream into a Message and dispatches each value to a reader picked by its marker
 * byte. Two static tables map markers to Deserializer instances, one for version 0 values and one
 * for version 3. readersByVersion selects between them by the ReadContext version. readMessage
 * reads the version, the header entries and the body entries in that order. Every header value and
 * body value goes through readDefault, which uses the version 0 table with a new ReadContext per
 * value. Nested values are read with readTyped using the caller's context, sharing its reference
 * tables.
 */
package amf.deserialize;

import adapter.TypeAdapter;
import app.log.Log2;
import app.log.LogLevels;
import app.protocol.NamedValue;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import welmeto.message.Message;
import welmeto.message.MessageBody;

public class MessageReader implements LogLevels {
	/**
	 * Indexed by the marker byte; the reader in slot 17 continues the value with the version 3
	 * table.
	 */
	private static Deserializer[] typeReaders = new Deserializer[18];
	private static Deserializer amf3Readers[];

	/**
	 * Indexed by ReadContext version; only entries 0 and 3 hold tables.
	 */
	private static Deserializer[][] readersByVersion;

	static {
		typeReaders[0] = new DoubleReader();
		typeReaders[1] = new BooleanReader();
		typeReaders[2] = new AmfStringReader();
		typeReaders[3] = new AnonymousObjectReader();
		typeReaders[5] = new NullReader();
		typeReaders[7] = new ReferenceReader();
		typeReaders[8] = new EcmaArrayReader();
		typeReaders[9] = new ObjectEndReader();
		typeReaders[6] = new UndefinedReader();
		typeReaders[10] = new StrictArrayReader();
		typeReaders[11] = new DateReader();
		typeReaders[12] = new LongStringReader();
		typeReaders[13] = new ReservedReader();
		typeReaders[14] = null;
		typeReaders[15] = new XmlReader();
		typeReaders[16] = new NamedObjectReader();
		typeReaders[17] = new VersionedReader();

		amf3Readers = new Deserializer[18];
		amf3Readers[0] = new UndefinedReader();
		amf3Readers[1] = new NullReader();
		amf3Readers[2] = new BooleanReader(false);
		amf3Readers[3] = new BooleanReader(true);
		amf3Readers[4] = new IntegerReader();
		amf3Readers[5] = new DoubleReader();
		amf3Readers[6] = new StringReader();
		amf3Readers[7] = new Amf3XmlReader();
		amf3Readers[8] = new CalendarReader();
		amf3Readers[9] = new ArrayReader();
		amf3Readers[10] = new ObjectReader();
		amf3Readers[11] = new Amf3XmlReader();
		amf3Readers[12] = new ByteArrayReader();
		amf3Readers[17] = new MapReader();

		readersByVersion = new Deserializer[4][];
		readersByVersion[0] = typeReaders;
		readersByVersion[1] = null;
		readersByVersion[2] = null;
		readersByVersion[3] = amf3Readers;
	}

	private MessageBody readBodyEntry(DataInputStream dis) throws IOException {
		// Java evaluates arguments left to right, so the two UTF strings, the int and then the
		// value are consumed in stream order.
		return new MessageBody(dis.readUTF(), dis.readUTF(), dis.readInt(),
				readDefault(dis));
	}

	public static TypeAdapter readVersioned(int byteMarker,
			DataInputStream dis, ReadContext context) throws IOException {
		Deserializer[] readerTable = readersByVersion[context.getVersion()];
		return readWithTable(byteMarker, dis, context, readerTable);
	}

	public static TypeAdapter readWithTable(int byteMarker,
			DataInputStream dis, ReadContext context, Deserializer[] readerTable)
			throws IOException {
		// Unlike readFromTable, the marker is supplied by the caller rather than read here.
		Deserializer reader = readerTable[byteMarker];
		return reader.read(dis, context);
	}

	public static TypeAdapter readDefault(DataInputStream dis) throws IOException {
		return readFromTable(dis, new ReadContext(0), typeReaders);
	}

	public static TypeAdapter readVersion(DataInputStream dis, int version)
			throws IOException {
		ReadContext context = new ReadContext(version);
		Deserializer[] readerTable = readersByVersion[version];
		return readFromTable(dis, context, readerTable);
	}

	public static TypeAdapter readTyped(DataInputStream dis, ReadContext context)
			throws IOException {
		int version = context.getVersion();
		Deserializer[] readerTable = readersByVersion[version];
		return readFromTable(dis, context, readerTable);
	}

	public static TypeAdapter readFromTable(DataInputStream dis,
			ReadContext context, Deserializer[] readerTable) throws IOException {
		// The marker byte is used directly as the table index, selecting the reader that consumes
		// the rest of the value.
		byte marker = dis.readByte();

		if (Log2.isEnabled(debugLevel)) {
			Log2.log(debugLevel, "data type - " + marker + " version - "
					+ context.getVersion());
		}

		Deserializer reader = readerTable[marker];
		return reader.read(dis, context);
	}

	private NamedValue readHeaderEntry(DataInputStream dis, ReadContext context)
			throws IOException {
		String name = dis.readUTF();
		boolean required = dis.readBoolean();
		// The header's length field is skipped and the value that follows it is read whole.
		LengthReader.skipHeaderLength(dis);
		// header values are AMF0, with their own reference table, as body values are
		TypeAdapter value = readDefault(dis);
		return new NamedValue(name, required, value);
	}

	public Message readMessage(InputStream is) throws IOException {
		DataInputStream dis = new DataInputStream(is);
		int version = dis.readUnsignedShort();
		if (Log2.isEnabled(debugLevel)) {
			Log2.log(debugLevel, "version - " + version);
		}
		// Counts are unsigned 16-bit, so each section holds at most 65535 entries.
		int totalHeaders = dis.readUnsignedShort();
		NamedValue[] headers = new NamedValue[totalHeaders];
		ReadContext context = new ReadContext(version);
		for (int i = 0; i < totalHeaders; i++) {
			headers[i] = readHeaderEntry(dis, context);
		}
		int totalBodies = dis.readUnsignedShort();
		if (Log2.isEnabled(debugLevel)) {
			Log2.log(debugLevel, "totalBodies - " + totalBodies);
		}
		MessageBody[] bodies = new MessageBody[totalBodies];
		for (int i = 0; i < totalBodies; i++) {
			bodies[i] = readBodyEntry(dis);
		}
		return new Message(version, headers, bodies);
	}
}
