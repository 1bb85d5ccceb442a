/*
 * Reads the running JDK's libjava.so with ElfReader. It gathers the sections by name and checks
 * that the dynamic segment's file offset matches the .dynamic section's offset. It then looks up
 * JNI_OnLoad in the symbol table and expects a function with a nonzero address and size.
 */
package elf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.channels.FileChannel;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import org.junit.Test;

public class ElfHeaderTest {
    /** Reads the running JDK's own libjava.so, which every Linux JDK has on any CPU. */
    @Test
    public void readsHeaderSectionsSegmentsAndSymbols() throws Exception {
        try (FileChannel file = FileChannel.open(Paths.get(System.getProperty("java.home"), "lib", "libjava.so"))) {
            ElfHeader header = new ElfReader(file).readHeader();
            assertEquals(3, header.type); // ET_DYN, a shared object
            // The section names are looked up through this offset, which each readSection call
            // takes.
            long names = header.sectionNamesOffset();
            Map<String, ElfSection> sections = new HashMap<>();
            for (int i = 0; i < header.shCount; i++) {
                ElfSection section = header.readSection(names, i);
                sections.put(section.name, section);
            }
            assertEquals(11, sections.get(".dynsym").type);
            long dynamic = -1;
            for (int i = 0; i < header.phCount; i++)
                if (header.readSegment(i).type == 2) dynamic = header.readSegment(i).offset;
            assertEquals(sections.get(".dynamic").offset, dynamic);
            ElfSection table = header.symbolTable();
            ElfSymbol onLoad = null;
            // The number of symbols is the table's size divided by its entry size.
            for (int i = 0; i < table.size / table.entrySize; i++)
                if (header.readSymbol(i).name.equals("JNI_OnLoad")) onLoad = header.readSymbol(i);
            assertEquals(2, onLoad.info & 0xF); // STT_FUNC
            // If JNI_OnLoad is absent, onLoad stays null and the check fails with a
            // NullPointerException.
            assertTrue(onLoad.value > 0 && onLoad.size > 0);
        }
    }
}
