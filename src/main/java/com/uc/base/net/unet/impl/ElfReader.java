/*
 * Parses an ELF file's identity bytes, header and section header table when constructed, then maps
 * each section name to that section's offset and size. Nothing is read after construction, so
 * lookups need only sectionNameToHeaderMap. A constructor that fails closes the file before
 * rethrowing. decodeDesc turns a note's bytes into hex text for the caller. The stream stays open
 * until close.
 */
package com.uc.base.net.unet.impl;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads the section headers of a 32 or 64-bit ELF file, by section name, so that BuildIdChecker
 * can find the build-id note. The byte order is the file's own.
 */
final class ElfReader implements Closeable {
    /**
     * Stays open for the reader's lifetime; close releases it along with its channel.
     */
    final FileInputStream fis;
    final ByteOrder byteOrder;
    /**
     * Name to header; sections that share a name keep the header of the later one, and an offset
     * past the table gives the name "".
     */
    final Map<String, SectionHeader> sectionNameToHeaderMap = new HashMap<>();

    static final class SectionHeader {
        /**
         * Offset and size of the section's bytes in the file, both unsigned; 32-bit values are
         * widened without sign.
         */
        long shOffset;
        long shSize;
    }

    ElfReader(File file) throws IOException {
        fis = new FileInputStream(file);
        try {
            FileChannel channel = fis.getChannel();
            ByteBuffer ident = ByteBuffer.allocate(16);
            // The first 16 bytes of the file, which hold the magic, class and data-encoding bytes.
            readUntilLimit(channel, ident, "failed to read elf ident.");
            // The ident buffer keeps the default big-endian order, so the four magic bytes compare
            // in file order whatever the file's own byte order is.
            if (ident.getInt(0) != 0x7f454c46) {
                throw new IOException("not an elf file: " + file);
            }
            // EI_CLASS 2 means 64-bit and EI_DATA 2 means big-endian; any other value is read as
            // 32-bit or little-endian.
            boolean is64 = ident.get(4) == 2;
            byteOrder = ident.get(5) == 2 ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN;
            // The rest of the ELF header: e_shoff, then e_shentsize, e_shnum and e_shstrndx.
            ByteBuffer header = ByteBuffer.allocate(is64 ? 48 : 36).order(byteOrder);
            readUntilLimit(channel, header, "failed to read elf header.");
            // Offsets are relative to file byte 16 because the ident was already consumed. For
            // example, 64-bit e_shoff sits at file offset 40 and is read here at 24; in 32-bit it
            // sits at 32 and is read at 16.
            long shOff = is64 ? header.getLong(24) : header.getInt(16) & 0xffffffffL;
            int shEntSize = header.getShort(is64 ? 42 : 30) & 0xffff;
            int shNum = header.getShort(is64 ? 44 : 32) & 0xffff;
            int shStrNdx = header.getShort(is64 ? 46 : 34) & 0xffff;
            // The name table index must point into the section array read below; otherwise the
            // lookup at sections[shStrNdx] would go out of bounds.
            if (shStrNdx >= shNum) {
                throw new IOException("bad section name table index: " + shStrNdx);
            }

            SectionHeader[] sections = new SectionHeader[shNum];
            int[] nameOffsets = new int[shNum];
            ByteBuffer entry = ByteBuffer.allocate(shEntSize).order(byteOrder);
            for (int i = 0; i < shNum; i++) {
                // The long cast keeps i * shEntSize from overflowing int. Seeking to each entry
                // skips any bytes beyond the fields read here.
                channel.position(shOff + (long) i * shEntSize);
                ((Buffer) entry).clear();
                readUntilLimit(channel, entry, "failed to read section header.");
                SectionHeader section = new SectionHeader();
                // sh_name is an offset into the section-name table. It is resolved only after
                // every header is read, because the table's location comes from one of those
                // headers.
                nameOffsets[i] = entry.getInt(0);
                // sh_offset and sh_size lie at 24 and 32 in a 64-bit entry, and at 16 and 20 in a
                // 32-bit entry.
                section.shOffset = is64 ? entry.getLong(24) : entry.getInt(16) & 0xffffffffL;
                section.shSize = is64 ? entry.getLong(32) : entry.getInt(20) & 0xffffffffL;
                sections[i] = section;
            }

            ByteBuffer names = ByteBuffer.allocate((int) sections[shStrNdx].shSize);
            channel.position(sections[shStrNdx].shOffset);
            readUntilLimit(channel, names, "failed to read section names.");
            for (int i = 0; i < shNum; i++) {
                int end = nameOffsets[i];
                // Scans up to the NUL terminator or the end of the table. An offset at or past the
                // end leaves end equal to the offset, so Math.max yields an empty name.
                while (end < names.limit() && names.get(end) != 0) {
                    end++;
                }
                byte[] name = new byte[Math.max(end - nameOffsets[i], 0)];
                for (int j = 0; j < name.length; j++) {
                    name[j] = names.get(nameOffsets[i] + j);
                }
                sectionNameToHeaderMap.put(decodeName(name), sections[i]);
            }
        } catch (IOException | RuntimeException e) {
            fis.close();
            throw e;
        }
    }

    /**
     * Fills the buffer up to its limit, then flips it for reading; the end of the file first throws
     * IOException(errMsg).
     */
    static void readUntilLimit(FileChannel channel, ByteBuffer buffer, String errMsg) throws IOException {
        // channel.read may fill only part of the buffer, so it repeats until the limit is reached;
        // a negative return means end of file.
        while (buffer.hasRemaining()) {
            if (channel.read(buffer) < 0) {
                throw new IOException(errMsg);
            }
        }
        ((Buffer) buffer).flip();
    }

    /**
     * A name without its trailing NULs.
     */
    static String decodeName(byte[] bytes) {
        int length = bytes.length;
        while (length > 0 && bytes[length - 1] == 0) {
            length--;
        }
        return new String(bytes, 0, length, Charset.forName("US-ASCII"));
    }

    /**
     * A note's descriptor as lowercase hex, as build ids are written.
     */
    static String decodeDesc(byte[] bytes) {
        // Each byte gives two lowercase hex digits. The masks handle negative bytes: 0xab, which
        // is -85 in Java, gives high nibble 10 and low nibble 11, that is "ab".
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return hex.toString();
    }

    @Override
    public void close() throws IOException {
        fis.close();
    }
}
