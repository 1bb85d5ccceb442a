package elf;

/**
 * An entry of the program header table.
 */
public abstract class ElfSegment {
	public long type;
	public long offset;
	public long address;
	public long fileSize;
	public long memorySize;
}
