/*
 * LogInternal calls log here, which checks the static level, optionally echoes to logcat, then
 * builds a timestamped line and hands it to the installed instance. write serializes file access
 * on the instance monitor, and roll closes, optionally compresses, then opens the next file.
 * install swaps the active instance and resets the level from isDebug. flush pushes the
 * BufferedWriter contents out, since lines otherwise wait in memory.
 */
package com.uc.sdk.ulog;

import android.content.Context;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.zip.GZIPOutputStream;

/**
 * The file logger: lines at or above the log level go to logDir/yyyyMMdd_N.log; a file that
 * reaches maxFileSize (or a new day) starts the next one, and with compress the full one is
 * gzipped. With isDebug lines also go to logcat.
 */
public final class ULogSetup {
    public static final int LEVEL_VERBOSE = 0;
    public static final int LEVEL_DEBUG = 1;
    public static final int LEVEL_INFO = 2;
    public static final int LEVEL_WARNING = 3;
    public static final int LEVEL_ERROR = 4;
    public static final int LEVEL_FATAL = 5;
    /**
     * With LEVEL_NONE as the threshold nothing is logged, because isLoggable requires a level
     * below it.
     */
    public static final int LEVEL_NONE = 6;
    /**
     * Indexed by level, from 0 for V to 5 for F; NONE has no character.
     */
    private static final String LEVEL_CHARS = "VDIWEF";

    private static volatile ULogSetup sInstance;
    /**
     * Starts at INFO, so verbose and debug calls made before install are dropped.
     */
    private static volatile int sLogLevel = LEVEL_INFO;

    public final String logDir;
    private final boolean isDebug;
    private final boolean compress;
    /**
     * Byte limit per file; a zero or negative Builder value becomes Long.MAX_VALUE, meaning no
     * size limit.
     */
    private final long maxFileSize;

    /**
     * Output state from here down is read and changed only under the instance monitor, through
     * write, roll and close.
     */
    private Writer writer;
    private File currentFile;
    private String currentDay;
    private long currentSize;

    private ULogSetup(Builder builder) {
        // Without a rootDir the logs go to the ulog folder under the app's files dir; the context
        // is read only here.
        this.logDir = builder.rootDir != null ? builder.rootDir
                : new File(builder.context.getFilesDir(), "ulog").getAbsolutePath();
        this.isDebug = builder.isDebug;
        this.compress = builder.compress;
        this.maxFileSize = builder.maxFileSize > 0 ? builder.maxFileSize : Long.MAX_VALUE;
    }

    public static final class Builder {
        final Context context;
        public boolean isDebug;
        public boolean compress;
        public long maxFileSize;
        public String rootDir;

        public Builder(Context context) {
            this.context = context;
        }

        public ULogSetup build() {
            return new ULogSetup(this);
        }
    }

    /** Makes the setup the one LogInternal writes through; isDebug logs everything, else from INFO on. */
    public static void install(ULogSetup setup) {
        ULogSetup old = sInstance;
        sInstance = setup;
        // This overrides any earlier setLogLevel, so a custom level must be set again after
        // install.
        sLogLevel = setup.isDebug ? LEVEL_VERBOSE : LEVEL_INFO;
        if (old != null && old != setup) {
            // The replaced instance is closed after the swap; closing flushes whatever it still
            // buffered.
            old.close();
        }
    }

    public static ULogSetup getInstance() {
        return sInstance;
    }

    public static void setLogLevel(int level) {
        sLogLevel = level;
    }

    /** Writes what is buffered to the log file. */
    public static void flush() {
        ULogSetup setup = sInstance;
        if (setup != null) {
            // Locks the same monitor as write, so a flush never interleaves with a write or a
            // roll.
            synchronized (setup) {
                try {
                    if (setup.writer != null) {
                        setup.writer.flush();
                    }
                } catch (IOException e) {
                    Log.e("ULog", "flush failed", e);
                }
            }
        }
    }

    static boolean isLoggable(int level) {
        // Example: with sLogLevel at INFO (2), DEBUG (1) fails and ERROR (4) passes; NONE (6)
        // never passes.
        return level >= sLogLevel && level < LEVEL_NONE;
    }

    /** Before install, lines go to logcat only. */
    static void log(int level, String tag, String msg, Throwable t) {
        if (!isLoggable(level)) {
            return;
        }
        ULogSetup setup = sInstance;
        if (setup == null || setup.isDebug) {
            // Log.VERBOSE is 2, so levels 0 to 5 map to the logcat priorities VERBOSE through
            // ASSERT (2 to 7); min caps the result at ASSERT.
            Log.println(Math.min(Log.VERBOSE + level, Log.ASSERT), tag, t == null ? msg : msg + '\n' + Log.getStackTraceString(t));
        }
        if (setup != null) {
            // One Date feeds both the timestamp and the file day, so a line written just after
            // midnight lands in the file of the day it shows.
            Date now = new Date();
            // A new SimpleDateFormat per call, because that class is not thread-safe and log may
            // run on any thread.
            String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(now) + ' '
                    + LEVEL_CHARS.charAt(Math.min(level, LEVEL_CHARS.length() - 1)) + '/' + tag + ": " + msg + '\n'
                    + (t == null ? "" : Log.getStackTraceString(t) + '\n');
            // Formatting happens outside the lock; only the file write is synchronized.
            setup.write(new SimpleDateFormat("yyyyMMdd", Locale.US).format(now), line);
        }
    }

    private synchronized void write(String day, String line) {
        try {
            byte[] bytes = line.getBytes(Charset.forName("UTF-8"));
            // Rolls on the first write, on a change of day, or when this line would pass
            // maxFileSize: with a limit of 1000 and 990 bytes written, a 20-byte line opens a new
            // file. A line longer than the limit still gets written, into a fresh file of its own.
            if (writer == null || !day.equals(currentDay) || currentSize + bytes.length > maxFileSize) {
                roll(day);
            }
            writer.write(line);
            // Counts UTF-8 bytes rather than chars, to match what lands on disk.
            currentSize += bytes.length;
        } catch (IOException e) {
            // The line is lost on failure; a failed roll leaves writer null, so the next write
            // tries to roll again.
            Log.e("ULog", "write failed", e);
        }
    }

    private void roll(String day) throws IOException {
        // The file is remembered before close so it is compressed only once its writer has been
        // flushed and closed.
        File full = currentFile;
        close();
        if (full != null && compress) {
            // Compression runs inside write's lock, so other logging threads wait until it
            // finishes.
            gzip(full);
        }
        File dir = new File(logDir);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        int index = 0;
        File file;
        // Takes the first free index for the day, skipping names used by plain or gzipped files:
        // with day_0.log.gz and day_1.log present, index 2 is chosen.
        do {
            file = new File(dir, day + '_' + index++ + ".log");
        } while (file.exists() || new File(file.getPath() + ".gz").exists());
        currentFile = file;
        currentDay = day;
        // Reset because the chosen name did not exist, so the new file starts empty.
        currentSize = 0;
        // Buffered, so lines reach the file only on flush, roll or close.
        writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"));
    }

    /**
     * synchronized is reentrant, so roll can call this while write holds the lock; install calls
     * it from outside.
     */
    private synchronized void close() {
        if (writer != null) {
            try {
                // close flushes the buffer first; its errors are ignored because nothing more can
                // be done with this file.
                writer.close();
            } catch (IOException ignored) {
            }
            writer = null;
        }
    }

    private static void gzip(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        OutputStream out;
        try {
            // If the output cannot be opened, the input stream is closed before rethrowing so it
            // is not leaked.
            out = new GZIPOutputStream(new FileOutputStream(file.getPath() + ".gz"));
        } catch (IOException e) {
            in.close();
            throw e;
        }
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
        // The plain file is deleted only after a complete copy; an exception above leaves it in
        // place.
        file.delete();
    }
}
