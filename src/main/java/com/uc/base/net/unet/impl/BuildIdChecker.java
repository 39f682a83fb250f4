/*
 * Checks whether an ELF file's GNU build-id note matches an expected id, comparing hex text
 * case-insensitively. It opens the file with ElfReader, looks up the ".note.gnu.build-id" section,
 * reads it into a buffer in the file's byte order and parses one note header. It returns false
 * only on a definite mismatch: an empty expected id, a missing section, a note type other than 3,
 * an empty id or any exception all count as a match.
 */
package com.uc.base.net.unet.impl;

import android.text.TextUtils;

import java.io.File;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public final class BuildIdChecker {
    public static boolean matchesBuildId(File file, String expectedBuildId) {
        if (TextUtils.isEmpty(expectedBuildId)) {
            return true;
        }
        ElfReader elfReader = null;
        try {
            elfReader = new ElfReader(file);
            ElfReader.SectionHeader buildIdSection = elfReader.sectionNameToHeaderMap.get(".note.gnu.build-id");
            if (buildIdSection == null) {
                return true;
            }
            FileChannel channel = elfReader.fis.getChannel();
            channel.position(buildIdSection.shOffset);
            // The buffer holds at most 128 bytes; a section larger than that makes limit throw,
            // which the catch below turns into a match.
            ByteBuffer buffer = ByteBuffer.allocate(128);
            buffer.order(elfReader.byteOrder);
            ((Buffer) buffer).limit((int) buildIdSection.shSize);
            ElfReader.readUntilLimit(channel, buffer, "failed to read build-id section.");
            NoteHeader noteHeader = new NoteHeader(buffer);
            if (noteHeader.type != 3) {
                return true;
            }
            if (noteHeader.desc != null) {
                if (noteHeader.desc.length() != 0) {
                    return noteHeader.desc.equalsIgnoreCase(expectedBuildId);
                }
            }
            return true;
        } catch (Throwable ignored) {
            return true;
        } finally {
            if (elfReader != null) {
                try {
                    elfReader.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Parses an ELF note from the buffer's current position: name size, descriptor size and type
     * as three ints, then the name bytes and descriptor bytes, each decoded by ElfReader helpers.
     */
    public static final class NoteHeader {
        String desc;
        String name;
        int type;
        int nameSize;
        int descSize;

        private NoteHeader(ByteBuffer byteBuffer) {
            this.nameSize = byteBuffer.getInt();
            this.descSize = byteBuffer.getInt();
            this.type = byteBuffer.getInt();
            byte[] nameBytes = new byte[this.nameSize];
            byteBuffer.get(nameBytes);
            this.name = ElfReader.decodeName(nameBytes);
            byte[] descBytes = new byte[this.descSize];
            byteBuffer.get(descBytes);
            this.desc = ElfReader.decodeDesc(descBytes);
        }
    }
}
