package elf;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The ELF file header: where the program (segment) and section header tables lie. The 32 and
 * 64-bit subclasses read it and the table entries.
 */
public abstract class ElfHeader {
	static final int SHT_SYMTAB = 2;
	static final int SHT_DYNSYM = 11;

	public boolean bigEndian;
	public int type;
	public long phOffset;
	public long shOffset;
	public int phEntrySize;
	public int phCount;
	public int shEntrySize;
	public int shCount;
	public int shStrIndex;

	private ElfSection symbolTable;
	/** File offset of the string table that holds the symbols' names. */
	long symbolNames;

	/**
	 * Reads section header index; its name is looked up in the string table at shstr_offset,
	 * unless that is 0.
	 */
	public abstract ElfSection readSection(long shstr_offset, int index) throws IOException;

	public abstract ElfSegment readSegment(long index) throws IOException;

	/**
	 * Reads entry index of {@link #symbolTable()}.
	 */
	public abstract ElfSymbol readSymbol(int index) throws IOException;

	/**
	 * Returns the file offset of the section names, the shstr_offset that readSection takes.
	 */
	public long sectionNamesOffset() throws IOException {
		return readSection(0, shStrIndex).offset;
	}

	/**
	 * Returns the section that readSymbol reads: the full symbol table, else the dynamic one.
	 */
	public ElfSection symbolTable() throws IOException {
		if (symbolTable == null) {
			ElfSection found = null;
			for (int i = 0; i < shCount; i++) {
				ElfSection section = readSection(0, i);
				if (section.type == SHT_SYMTAB || section.type == SHT_DYNSYM && found == null)
					found = section;
			}
			if (found == null)
				throw new IOException("No symbol table");
			symbolNames = readSection(0, (int) found.link).offset;
			symbolTable = found;
		}
		return symbolTable;
	}

	ByteBuffer newBuffer() {
		return ByteBuffer.allocate(8).order(bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
	}
}
