/*
 * Reads one 32-bit section header entry, with every field four bytes and read in the header's byte
 * order.
 */
package elf;

import java.io.IOException;
import java.nio.ByteBuffer;

public class ElfSection32 extends ElfSection {
	public ElfSection32(ElfReader reader, ElfHeader header, long shstr_offset, int index) throws IOException {
		ByteBuffer buffer = header.newBuffer();
		// The long cast keeps the product in 64 bits; with shOffset 0x1000, shEntrySize 40 and
		// index 3 the entry starts at 0x1078.
		long base = header.shOffset + (long) index * header.shEntrySize;
		readName(reader, shstr_offset, reader.readInt(buffer, base));
		type = reader.readInt(buffer, base + 0x4);
		offset = reader.readInt(buffer, base + 0x10);
		size = reader.readInt(buffer, base + 0x14);
		link = reader.readInt(buffer, base + 0x18);
		entrySize = reader.readInt(buffer, base + 0x24);
	}
}
