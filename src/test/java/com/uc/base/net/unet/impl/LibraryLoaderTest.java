/*
 * Checks that DefaultLibraryLoader, with checkBuildId on, chooses a library directory by the GNU
 * build id in the ELF file it finds there. The directory is chosen when that id matches the one
 * LibraryInfo declares, and the path is logged as null when it does not. library() writes a
 * minimal 64-bit ELF whose only content is a build-id note. chosenPath() points the loader at it
 * and runs load, which must fail with UnsatisfiedLinkError because the file cannot be linked, then
 * reads the chosen path back from the loader's debug log.
 */
package com.uc.base.net.unet.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.uc.base.net.unet.Engine;
import com.uc.base.net.unet.LibraryInfo;
import com.uc.base.net.unet.Logger2;
import com.uc.base.net.unet.UnetLog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LibraryLoaderTest {
    /**
     * Forty hex digits, turned two at a time into the 20-byte descriptor of the build-id note.
     */
    private static final String BUILD_ID = "8c13ed9e00ac3c76b17e37fca2e3790471cd9b3b";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Formatted debug messages gathered by the logger that chosenPath installs and searched for
     * the chosen-path line. The test clears it between its two loads.
     */
    private final List<String> logs = new CopyOnWriteArrayList<>();

    @After
    public void tearDown() {
        // Removes the collecting logger so it stops receiving log calls once the test is over.
        UnetLog.setLogger(null);
    }

    /** A 64-bit little-endian ELF holding only a section name table and a GNU build-id note. */
    private File library() throws Exception {
        // Section names: offset 1 is .shstrtab and offset 11 is .note.gnu.build-id, the sh_name
        // values used below. The whole string is 30 bytes.
        byte[] names = "\0.shstrtab\0.note.gnu.build-id\0".getBytes("US-ASCII");
        // The 64-byte ELF header plus the single 56-byte program header end at 120, which is where
        // the note starts.
        int note = 120;
        // The note is 36 bytes (a 12-byte header, the 4-byte name GNU\0 and the 20-byte id), so
        // the string table starts at 156.
        int strtab = note + 36;
        // Section headers follow the names at 156 + 30 = 186, and the buffer holds three 64-byte
        // headers past that, 378 bytes in all.
        int shoff = strtab + names.length;
        ByteBuffer elf = ByteBuffer.allocate(shoff + 3 * 64).order(ByteOrder.LITTLE_ENDIAN);
        // Magic, 64-bit class, little-endian data and ELF version 1; the other identification
        // bytes stay zero up to offset 16.
        elf.put(new byte[] {0x7f, 'E', 'L', 'F', 2, 1, 1}).position(16);
        // relocatable x86-64; one program header (at 64) and three section headers, names in the last
        elf.putShort((short) 1).putShort((short) 62).putInt(1).putLong(0).putLong(64).putLong(shoff)
                .putInt(0).putShort((short) 64).putShort((short) 56).putShort((short) 1)
                .putShort((short) 64).putShort((short) 3).putShort((short) 2);
        elf.putInt(0x6474e551).putInt(6); // PT_GNU_STACK read-write: no executable stack
        elf.position(note);
        // namesz 4, descsz 20 and type 3, followed by the name bytes.
        elf.putInt(4).putInt(20).putInt(3).put("GNU\0".getBytes("US-ASCII")); // NT_GNU_BUILD_ID
        for (int i = 0; i < 20; i++) {
            elf.put((byte) Integer.parseInt(BUILD_ID.substring(2 * i, 2 * i + 2), 16));
        }
        elf.put(names);
        // Header 1 at shoff + 64: name offset 11, type 7 (SHT_NOTE), no flags or address, and it
        // covers the 36 note bytes at 120.
        elf.position(shoff + 64); // section 0 stays empty
        elf.putInt(11).putInt(7).putLong(0).putLong(0).putLong(note).putLong(36).position(shoff + 128);
        // Header 2, the one e_shstrndx names: name offset 1, type 3 (SHT_STRTAB), and it covers
        // the 30 name bytes at 156.
        elf.putInt(1).putInt(3).putLong(0).putLong(0).putLong(strtab).putLong(names.length);
        // Each call gets a new temporary folder that holds only libunet.so.
        File dir = folder.newFolder();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "libunet.so"))) {
            out.write(elf.array());
        }
        return dir;
    }

    /**
     * Sets the context the loader reads and gives it an empty native library directory, so only
     * the search path offers a file. It then loads with checkBuildId on and returns the text
     * logged after "choose lib path: ", or null if no such line appears.
     */
    private String chosenPath(File dir, final String buildId) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContextHolder.sContext = app;
        // where the installer would have put the app's native libraries: none here
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.nativeLibraryDir = folder.newFolder().getPath();
        UnetLog.setLogger(new Logger2() {
            @Override
            public void debug(String tag, String format, Object... args) {
                logs.add(String.format(format, args));
            }

            @Override
            public void error(String tag, String format, Object... args) {
            }
        });
        Engine.LibraryLoaderConfig config = new Engine.LibraryLoaderConfig();
        config.searchPaths.add(dir.getPath());
        config.checkBuildId = true;
        // Declares the library name unet, the arm64-v8a ABI and the given build id.
        LibraryInfo info = new LibraryInfo() {
            @Override
            public String getVersion() {
                return "6.0.4.1";
            }

            @Override
            public String getBuildId() {
                return buildId;
            }

            @Override
            public String getSoPath() {
                return "unet";
            }

            @Override
            public String getAbi() {
                return "arm64-v8a";
            }

            @Override
            public long getSoSize() {
                return -1;
            }

            @Override
            public void setSoSize(long size) {
            }
        };
        // The load always fails here; it is made only for the path decision it logs.
        try {
            new DefaultLibraryLoader().load(info, config);
            fail("loaded a library that is no library");
        } catch (UnsatisfiedLinkError expected) {
            // no loadable libunet here, whichever file was chosen
        }
        for (String log : logs) {
            if (log.startsWith("choose lib path: ")) {
                return log.substring("choose lib path: ".length());
            }
        }
        return null;
    }

    @Test
    public void buildIdDecidesWhichLibraryIsChosen() throws Exception {
        File dir = library();
        // The declared id is the same hex in upper case, yet the file's directory is expected to
        // be chosen, so the id comparison ignores case.
        assertEquals(dir.getAbsolutePath(), chosenPath(dir, BUILD_ID.toUpperCase()));
        logs.clear();
        // With a different id, the chosen path is logged as the text null.
        assertEquals("null", chosenPath(dir, "5d7f9aea579332f2d53b23d7623d5df28746914d"));
    }
}
