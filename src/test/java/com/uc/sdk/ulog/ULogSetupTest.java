/*
 * Installs ULogSetup so that it writes into a temporary folder, logs through LogInternal, flushes,
 * and then reads the log directory back. This checks level filtering, message formatting, and file
 * rollover with gzip compression.
 */
package com.uc.sdk.ulog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;



import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ULogSetupTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Each call builds and installs a fresh setup rooted at ulog inside the JUnit temporary
     * folder, so tests do not see each other's files. The returned setup supplies logDir.
     */
    private ULogSetup install(long maxFileSize, boolean compress) {
        ULogSetup.Builder builder = new ULogSetup.Builder(RuntimeEnvironment.getApplication());
        builder.isDebug = false;
        builder.maxFileSize = maxFileSize;
        builder.compress = compress;
        builder.rootDir = folder.getRoot().getAbsolutePath() + "/ulog";
        ULogSetup setup = builder.build();
        ULogSetup.install(setup);
        return setup;
    }

    @Test
    public void logInternalFillsTheLogFileFromTheLevelOn() throws Exception {
        ULogSetup setup = install(5L * 1024 * 1024, false);

        LogInternal.d("Tag", "hidden below INFO");
        LogInternal.i("Tag", "hello %s", "ulog");
        LogInternal.printErrStackTrace("Tag", new IllegalStateException("boom"), "failed %d", 3);
        // Lowering the level at run time makes later debug lines appear, while the earlier debug
        // line stays missing.
        ULogSetup.setLogLevel(ULogSetup.LEVEL_DEBUG);
        LogInternal.d("Tag", "debug now on");
        // The log is flushed before the directory is listed, so buffered lines are already in the
        // file.
        ULogSetup.flush();

        File[] files = new File(setup.logDir).listFiles();
        assertEquals(1, files.length);
        String text = new String(Files.readAllBytes(files[0].toPath()), "UTF-8");
        assertFalse(text.contains("hidden"));
        assertTrue(text.contains("I/Tag: hello ulog"));
        assertTrue(text.contains("E/Tag: failed 3"));
        assertTrue(text.contains("IllegalStateException: boom"));
        assertTrue(text.contains("D/Tag: debug now on"));
    }

    @Test
    public void fullFileStartsTheNextAndIsCompressed() {
        // A 200-byte limit with five lines of over 40 characters each forces several rollovers.
        // One live .log file must remain, and at least two finished files must be gzipped.
        ULogSetup setup = install(200, true);

        for (int i = 0; i < 5; i++) {
            LogInternal.w("Tag", "line %d of a log that fills the file quickly", i);
        }
        ULogSetup.flush();

        String[] names = new File(setup.logDir).list();
        int logs = 0;
        int gz = 0;
        for (String name : names) {
            if (name.endsWith(".log")) logs++;
            if (name.endsWith(".log.gz")) gz++;
        }
        assertEquals(1, logs);
        assertTrue(gz >= 2);
    }
}
