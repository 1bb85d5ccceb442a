package elf;

import java.io.IOException;

/**
 * An entry of the section header table.
 */
public abstract class ElfSection {
	/** null when read without the section names' offset. */
	public String name;
	public long type;
	public long offset;
	public long size;
	public long link;
	public long entrySize;

	void readName(ElfReader reader, long shstr_offset, long nameIndex) throws IOException {
		if (shstr_offset != 0)
			name = reader.readString(shstr_offset + nameIndex);
	}
}
