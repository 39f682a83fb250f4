/*
 * Every level method funnels into log, which checks the level before formatting, so filtered-out
 * calls do no formatting work. printErrStackTrace takes its Throwable as an explicit parameter
 * instead of picking it from the args.
 */
package com.uc.sdk.ulog;

import com.uc.platform.base.log.PlatformLog;

/**
 * The log calls of the ulog SDK: the message is formatted with the args (a trailing Throwable is
 * printed with it) and written through the installed ULogSetup.
 */
public final class LogInternal {
    private LogInternal() {
    }

    public static void v(String tag, String msg, Object... args) {
        log(ULogSetup.LEVEL_VERBOSE, tag, msg, args);
    }

    public static void d(String tag, String msg, Object... args) {
        log(ULogSetup.LEVEL_DEBUG, tag, msg, args);
    }

    public static void i(String tag, String msg, Object... args) {
        log(ULogSetup.LEVEL_INFO, tag, msg, args);
    }

    public static void w(String tag, String msg, Object... args) {
        log(ULogSetup.LEVEL_WARNING, tag, msg, args);
    }

    public static void e(String tag, String msg, Object... args) {
        log(ULogSetup.LEVEL_ERROR, tag, msg, args);
    }

    public static void printErrStackTrace(String tag, Throwable t, String msg, Object... args) {
        if (ULogSetup.isLoggable(ULogSetup.LEVEL_ERROR)) {
            // The throwable given here is not among args, so format sees only the message
            // arguments.
            ULogSetup.log(ULogSetup.LEVEL_ERROR, tag, PlatformLog.format(msg, args), t);
        }
    }

    private static void log(int level, String tag, String msg, Object... args) {
        if (ULogSetup.isLoggable(level)) {
            // Only the last argument is examined: for e(tag, "failed %s", name, ex) the ex becomes
            // the Throwable, while all args, ex included, still go to format.
            Throwable t = args != null && args.length > 0 && args[args.length - 1] instanceof Throwable
                    ? (Throwable) args[args.length - 1] : null;
            ULogSetup.log(level, tag, PlatformLog.format(msg, args), t);
        }
    }
}
