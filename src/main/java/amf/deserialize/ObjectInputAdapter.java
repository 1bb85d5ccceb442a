/*
 * Presents the stream to Externalizable.readExternal as a java.io.ObjectInput. Primitive and raw
 * byte reads go straight to the wrapped DataInputStream. readObject decodes a full typed value
 * through MessageReader with the same ReadContext as the enclosing object, so references inside
 * the externalized data resolve against the same tables.
 */
package amf.deserialize;

import adapter.ContextTypeAdapter;
import adapter.TypeAdapter;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.util.Objects;

public class ObjectInputAdapter implements ObjectInput {
	private DataInputStream stream;
	private ReadContext context;

	/**
	 * Both are used as given, so every read through this adapter advances the enclosing reader's
	 * stream and shares its reference tables.
	 */
	public ObjectInputAdapter(DataInputStream stream, ReadContext context) {
		this.stream = stream;
		this.context = context;
	}

	public int available() throws IOException {
		return stream.available();
	}

	/**
	 * Closes the wrapped stream as well, which ends reading for the enclosing message too.
	 */
	public void close() throws IOException {
		stream.close();
	}

	public int read() throws IOException {
		return stream.read();
	}

	public boolean readBoolean() throws IOException {
		return stream.readBoolean();
	}

	public byte readByte() throws IOException {
		return stream.readByte();
	}

	public char readChar() throws IOException {
		return stream.readChar();
	}

	public double readDouble() throws IOException {
		return stream.readDouble();
	}

	public float readFloat() throws IOException {
		return stream.readFloat();
	}

	public void readFully(byte[] b) throws IOException {
		stream.readFully(b);
	}

	public int readInt() throws IOException {
		return stream.readInt();
	}

	public String readLine() throws IOException {
		return stream.readLine();
	}

	public long readLong() throws IOException {
		return stream.readLong();
	}

	/**
	 * ContextTypeAdapter values are resolved with AdaptContext.current(). Other values use
	 * defaultAdapt, and a null adapter yields null.
	 */
	public Object readObject() throws IOException {
		TypeAdapter obj = MessageReader.readTyped(stream, context);

		if (obj instanceof ContextTypeAdapter) {
			// context-aware adapters are adapted using the current context
			AdaptContext adaptContext = AdaptContext.current();

			return ((ContextTypeAdapter) obj).defaultAdapt(adaptContext);
		} else {
			return Objects.nonNull(obj) ? obj.defaultAdapt()
					: obj;
		}
	}

	public short readShort() throws IOException {
		return stream.readShort();
	}

	public String readUTF() throws IOException {
		return stream.readUTF();
	}

	public int readUnsignedByte() throws IOException {
		return stream.readUnsignedByte();
	}

	public int readUnsignedShort() throws IOException {
		return stream.readUnsignedShort();
	}

	public long skip(long n) throws IOException {
		return stream.skip(n);
	}

	public int skipBytes(int n) throws IOException {
		return stream.skipBytes(n);
	}

	public int read(byte[] b) throws IOException {
		return stream.read(b);
	}

	public void readFully(byte[] b, int off, int len) throws IOException {
		stream.readFully(b, off, len);
	}

	public int read(byte[] b, int off, int len) throws IOException {
		return stream.read(b, off, len);
	}
}
