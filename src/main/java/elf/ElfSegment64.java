/*
 * Reads one 64-bit program header entry; a flags word follows the type, so the fields read after
 * it start at 0x8 and are eight bytes each.
 */
package elf;

import java.io.IOException;
import java.nio.ByteBuffer;

public class ElfSegment64 extends ElfSegment {
	public ElfSegment64(ElfReader reader, ElfHeader header, long index) throws IOException {
		ByteBuffer buffer = header.newBuffer();
		long base = header.phOffset + index * header.phEntrySize;
		type = reader.readInt(buffer, base);
		offset = reader.readLong(buffer, base + 0x8);
		address = reader.readLong(buffer, base + 0x10);
		fileSize = reader.readLong(buffer, base + 0x20);
		memorySize = reader.readLong(buffer, base + 0x28);
	}
}
