/*
 * Reads one 32-bit symbol entry at the table's offset plus index × entry size; in this layout the
 * value and size come before the info byte.
 */
package elf;

import java.io.IOException;
import java.nio.ByteBuffer;

public class ElfSymbol32 extends ElfSymbol {
	public ElfSymbol32(ElfReader reader, ElfHeader header, int index) throws IOException {
		ByteBuffer buffer = header.newBuffer();
		// Called before the name is read, because its first call sets symbolNames.
		ElfSection table = header.symbolTable();
		long base = table.offset + index * table.entrySize;
		name = reader.readString(header.symbolNames + reader.readInt(buffer, base));
		value = reader.readInt(buffer, base + 0x4);
		size = reader.readInt(buffer, base + 0x8);
		info = reader.readByte(buffer, base + 0xC);
	}
}
