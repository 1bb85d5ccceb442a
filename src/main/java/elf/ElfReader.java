package elf;

import java.io.EOFException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;

/**
 * Reads the fields of an ELF file at absolute offsets. Each read fills the given buffer, whose
 * byte order is the file's, from its start.
 */
public class ElfReader {
	private final FileChannel channel;

	public ElfReader(FileChannel channel) {
		this.channel = channel;
	}

	/**
	 * Reads the identification bytes and returns the header of the file's class, 32 or 64-bit.
	 */
	public ElfHeader readHeader() throws IOException {
		ByteBuffer buffer = ByteBuffer.allocate(4).order(ByteOrder.BIG_ENDIAN);
		if (readInt(buffer, 0) != 0x7F454C46L)
			throw new IOException("Not an ELF file");
		// EI_DATA 2 is big-endian; EI_CLASS 2 is 64-bit.
		boolean bigEndian = readByte(buffer, 5) == 2;
		return readByte(buffer, 4) == 2 ? new Elf64Header(bigEndian, this) : new Elf32Header(bigEndian, this);
	}

	public int readByte(ByteBuffer buffer, long offset) throws IOException {
		return read(buffer, offset, 1).get() & 0xFF;
	}

	public int readShort(ByteBuffer buffer, long offset) throws IOException {
		return read(buffer, offset, 2).getShort() & 0xFFFF;
	}

	public long readInt(ByteBuffer buffer, long offset) throws IOException {
		return read(buffer, offset, 4).getInt() & 0xFFFFFFFFL;
	}

	public long readLong(ByteBuffer buffer, long offset) throws IOException {
		return read(buffer, offset, 8).getLong();
	}

	/**
	 * Reads the zero-terminated string that starts at offset.
	 */
	public String readString(long offset) throws IOException {
		ByteBuffer buffer = ByteBuffer.allocate(1);
		StringBuilder text = new StringBuilder();
		for (int c; (c = readByte(buffer, offset++)) != 0;)
			text.append((char) c);
		return text.toString();
	}

	private ByteBuffer read(ByteBuffer buffer, long offset, int length) throws IOException {
		buffer.clear().limit(length);
		while (buffer.hasRemaining())
			if (channel.read(buffer, offset + buffer.position()) < 0)
				throw new EOFException();
		buffer.flip();
		return buffer;
	}
}
