/*
 * Error reporting is controlled by one static flag shared by the whole process. The message
 * argument is never read. With the flag off, logError does nothing at all.
 */
package com.bririlin.takephoto.log;

public final class Logger2 {
    private static LogSink sink = new NoOpLogSink();
    private static boolean debugEnabled = false;
    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }
    public static final class NoOpLogSink implements LogSink {}
    public interface LogSink {}

    // Fails fast when debugging is enabled; otherwise the error is ignored.
    public static void logError(String message, Throwable t) {
        // A Throwable that is null still produces an AssertionError.
        boolean lDebug = debugEnabled;
        if (lDebug) {
            throw new AssertionError(t);
        }
    }

}
