/*
 * Reads one 64-bit section header entry; the offset, size and entry size are eight-byte fields,
 * while the name index, type and link stay four bytes.
 */
package elf;

import java.io.IOException;
import java.nio.ByteBuffer;

public class ElfSection64 extends ElfSection {
	public ElfSection64(ElfReader reader, ElfHeader header, long shstr_offset, int index) throws IOException {
		ByteBuffer buffer = header.newBuffer();
		// The long cast keeps the product from overflowing int when the table is large.
		long base = header.shOffset + (long) index * header.shEntrySize;
		readName(reader, shstr_offset, reader.readInt(buffer, base));
		type = reader.readInt(buffer, base + 0x4);
		offset = reader.readLong(buffer, base + 0x18);
		size = reader.readLong(buffer, base + 0x20);
		link = reader.readInt(buffer, base + 0x28);
		entrySize = reader.readLong(buffer, base + 0x38);
	}
}
