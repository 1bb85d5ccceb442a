/*
 * Reads one 64-bit symbol entry; unlike the 32-bit layout, the info byte sits at 0x4, right after
 * the name, and the value and size are eight-byte fields.
 */
package elf;

import java.io.IOException;
import java.nio.ByteBuffer;

public class ElfSymbol64 extends ElfSymbol {
	public ElfSymbol64(ElfReader reader, ElfHeader header, int index) throws IOException {
		ByteBuffer buffer = header.newBuffer();
		ElfSection table = header.symbolTable();
		long base = table.offset + index * table.entrySize;
		name = reader.readString(header.symbolNames + reader.readInt(buffer, base));
		info = reader.readByte(buffer, base + 0x4);
		value = reader.readLong(buffer, base + 0x8);
		size = reader.readLong(buffer, base + 0x10);
	}
}
