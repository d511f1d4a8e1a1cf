/*
 * Reads a font file's name from its sfnt header: it walks the table directory to the "name" table,
 * then the name records, and returns a full name (name ID 4), or otherwise a family name (ID 1).
 */
package com.torbedor.iReader.read.Font;

import java.io.RandomAccessFile;

/**
 * Reads a TrueType/OpenType font's full name (or family name) from its "name" table.
 */
public class FontNameReader {

    public String readName(String path) {
        try (RandomAccessFile f = new RandomAccessFile(path, "r")) {
            // numTables is at byte 4, and the 16-byte table records start at byte 12: tag,
            // checksum (skipped), offset, length.
            f.seek(4);
            int tables = f.readUnsignedShort();
            for (int i = 0; i < tables; i++) {
                f.seek(12 + i * 16);
                byte[] tag = new byte[4];
                f.readFully(tag);
                f.readInt();
                // The offset is an unsigned 32-bit value, so it is masked into a long.
                long offset = f.readInt() & 0xffffffffL;
                if (!"name".equals(new String(tag, "ISO-8859-1"))) continue;
                // The name table holds format, count and the strings' offset relative to the
                // table, then 12-byte records from byte 6.
                f.seek(offset + 2);
                int count = f.readUnsignedShort();
                long strings = offset + f.readUnsignedShort();
                String family = null;
                for (int j = 0; j < count; j++) {
                    f.seek(offset + 6 + j * 12);
                    int platform = f.readUnsignedShort();
                    f.readUnsignedShort();
                    f.readUnsignedShort();
                    int nameId = f.readUnsignedShort();
                    int length = f.readUnsignedShort();
                    int start = f.readUnsignedShort();
                    if (nameId != 4 && nameId != 1) continue;
                    byte[] b = new byte[length];
                    f.seek(strings + start);
                    f.readFully(b);
                    // Platform 1 (Macintosh) strings are read one byte per character; all others
                    // as UTF-16BE.
                    String name = platform == 1 ? new String(b, "ISO-8859-1") : new String(b, "UTF-16BE");
                    // The first full-name record wins; a family name is kept only as a fallback,
                    // and the last one seen is returned.
                    if (nameId == 4) return name;
                    family = name;
                }
                return family;
            }
        } catch (Exception e) {
        }
        // Reached with no "name" table, or after any read or decode error, which is swallowed.
        return null;
    }
}
