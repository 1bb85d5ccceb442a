package elf;

/**
 * An entry of the header's symbol table.
 */
public abstract class ElfSymbol {
	public String name;
	public long value;
	public long size;
	/** Binding in the high four bits, type in the low four. */
	public int info;
}
