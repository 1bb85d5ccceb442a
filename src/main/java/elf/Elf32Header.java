package elf;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 32-bit implementation of the ELF file header.
 */
public class Elf32Header extends ElfHeader {
	private final ElfReader reader;

	/**
	 * Constructs a new Elf32Header starting with the header start bytes.
	 * 
	 * @param bigEndian true if the file format is big-endian.
	 * @param reader the reader from which to read the header data.
	 */
	public Elf32Header(boolean bigEndian, ElfReader reader) throws IOException {
		this.bigEndian = bigEndian;
		this.reader = reader;

		// Sized for the widest field read here, a 4-byte offset; the byte order set below follows
		// the file's endianness.
		ByteBuffer intBuffer = ByteBuffer.allocate(4);
		intBuffer.order(bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);

		// Offsets follow the 32-bit ELF header layout, where the program and section header
		// offsets are 4-byte fields and the entry size and count fields start at 0x2A.
		type = reader.readShort(intBuffer, 0x10);
		phOffset = reader.readInt(intBuffer, 0x1C);
		shOffset = reader.readInt(intBuffer, 0x20);
		phEntrySize = reader.readShort(intBuffer, 0x2A);
		phCount = reader.readShort(intBuffer, 0x2C);
		shEntrySize = reader.readShort(intBuffer, 0x2E);
		shCount = reader.readShort(intBuffer, 0x30);
		shStrIndex = reader.readShort(intBuffer, 0x32);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ElfSection readSection(long shstr_offset, int index) throws IOException {
		return new ElfSection32(reader, this, shstr_offset, index);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ElfSegment readSegment(long index) throws IOException {
		return new ElfSegment32(reader, this, index);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ElfSymbol readSymbol(int index) throws IOException {
		return new ElfSymbol32(reader, this, index);
	}
}
