package elf;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 64-bit implementation of the ELF file header.
 */
public class Elf64Header extends ElfHeader {
	private final ElfReader reader;

	/**
	 * Constructs a new Elf64Header starting with the header start bytes.
	 * 
	 * @param bigEndian true if the file format is big-endian.
	 * @param reader the reader from which to read the header data.
	 */
	public Elf64Header(boolean bigEndian, ElfReader reader) throws IOException {
		this.bigEndian = bigEndian;
		this.reader = reader;

		// Sized for the 8-byte program and section header offsets; the byte order set below
		// follows the file's endianness.
		ByteBuffer intBuffer = ByteBuffer.allocate(8);
		intBuffer.order(bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);

		// Offsets follow the 64-bit ELF layout. The entry, program header and section header
		// offsets each widen from 4 to 8 bytes, so later fields sit 0xC further on: 0x2A becomes
		// 0x36.
		type = reader.readShort(intBuffer, 0x10);
		phOffset = reader.readLong(intBuffer, 0x20);
		shOffset = reader.readLong(intBuffer, 0x28);
		phEntrySize = reader.readShort(intBuffer, 0x36);
		phCount = reader.readShort(intBuffer, 0x38);
		shEntrySize = reader.readShort(intBuffer, 0x3A);
		shCount = reader.readShort(intBuffer, 0x3C);
		shStrIndex = reader.readShort(intBuffer, 0x3E);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ElfSection readSection(long shstr_offset, int index) throws IOException {
		return new ElfSection64(reader, this, shstr_offset, index);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ElfSegment readSegment(long index) throws IOException {
		return new ElfSegment64(reader, this, index);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ElfSymbol readSymbol(int index) throws IOException {
		return new ElfSymbol64(reader, this, index);
	}
}
