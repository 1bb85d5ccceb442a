/*
 * Reads one 32-bit program header entry at phOffset + index × phEntrySize; the address read is the
 * virtual one, and the sizes sit at 0x10 and 0x14.
 */
package elf;

import java.io.IOException;
import java.nio.ByteBuffer;

public class ElfSegment32 extends ElfSegment {
	public ElfSegment32(ElfReader reader, ElfHeader header, long index) throws IOException {
		ByteBuffer buffer = header.newBuffer();
		long base = header.phOffset + index * header.phEntrySize;
		type = reader.readInt(buffer, base);
		offset = reader.readInt(buffer, base + 0x4);
		address = reader.readInt(buffer, base + 0x8);
		fileSize = reader.readInt(buffer, base + 0x10);
		memorySize = reader.readInt(buffer, base + 0x14);
	}
}
