/*
 * Each static method forwards its arguments unchanged to one shared, swappable implementation, so
 * a host can send every SDK log line elsewhere by calling setImpl once. Only the built-in default
 * uses format and throwableOf; a custom implementation receives the raw message and args and must
 * do its own formatting.
 */
package com.uc.platform.base.log;

import android.util.Log;

/**
 * Log facade of the platform SDKs: messages are formatted with String.format when args are given
 * (a trailing Throwable among the args is printed with the message) and handed to the installed
 * implementation, android.util.Log by default.
 */
public final class PlatformLog {

    public interface PlatformLogImp {
        void v(String tag, String msg, Object... args);

        void d(String tag, String msg, Object... args);

        void i(String tag, String msg, Object... args);

        void w(String tag, String msg, Object... args);

        void e(String tag, String msg, Object... args);

        void printErrStackTrace(String tag, Throwable e, String msg, Object... args);
    }

    /**
     * The Throwable stays in args, so String.format also receives it, but Formatter ignores
     * surplus arguments and the message text is unaffected.
     */
    private static final PlatformLogImp DEFAULT = new PlatformLogImp() {
        @Override
        public void v(String tag, String msg, Object... args) {
            Log.v(tag, format(msg, args), throwableOf(args));
        }

        @Override
        public void d(String tag, String msg, Object... args) {
            Log.d(tag, format(msg, args), throwableOf(args));
        }

        @Override
        public void i(String tag, String msg, Object... args) {
            Log.i(tag, format(msg, args), throwableOf(args));
        }

        @Override
        public void w(String tag, String msg, Object... args) {
            Log.w(tag, format(msg, args), throwableOf(args));
        }

        @Override
        public void e(String tag, String msg, Object... args) {
            Log.e(tag, format(msg, args), throwableOf(args));
        }

        @Override
        public void printErrStackTrace(String tag, Throwable e, String msg, Object... args) {
            // Here the throwable comes from its own parameter, not from the end of args.
            Log.e(tag, format(msg, args), e);
        }
    };

    /**
     * volatile, so a swap made on one thread is seen by logging calls on other threads without
     * locking.
     */
    private static volatile PlatformLogImp sImpl = DEFAULT;

    private PlatformLog() {
    }

    public static void setImpl(PlatformLogImp impl) {
        // Passing null restores the default, so logging never loses its implementation.
        sImpl = impl != null ? impl : DEFAULT;
    }

    public static void v(String tag, String msg, Object... args) {
        sImpl.v(tag, msg, args);
    }

    public static void d(String tag, String msg, Object... args) {
        sImpl.d(tag, msg, args);
    }

    public static void i(String tag, String msg, Object... args) {
        sImpl.i(tag, msg, args);
    }

    public static void w(String tag, String msg, Object... args) {
        sImpl.w(tag, msg, args);
    }

    public static void e(String tag, String msg, Object... args) {
        sImpl.e(tag, msg, args);
    }

    public static void printErrStackTrace(String tag, Throwable e, String msg, Object... args) {
        sImpl.printErrStackTrace(tag, e, msg, args);
    }

    /** The message with the args filled in; a bad pattern leaves the message as it is. */
    public static String format(String msg, Object... args) {
        // A null message becomes the empty string, so format never returns null.
        if (msg == null) {
            return "";
        }
        // Without args the message is returned as is, so a literal % in it is never parsed.
        if (args == null || args.length == 0) {
            return msg;
        }
        try {
            return String.format(msg, args);
        } catch (Exception e) {
            return msg;
        }
    }

    /**
     * Only the last arg is checked: args (42, ex) give ex, while (ex, 42) give null.
     */
    static Throwable throwableOf(Object... args) {
        return args != null && args.length > 0 && args[args.length - 1] instanceof Throwable
                ? (Throwable) args[args.length - 1] : null;
    }
}
