package com.uc.base.net.unet;

/**
 * UnetLog
 */
public final class UnetLog {
    /**
     * No Op Logger
     */
    private final static Logger2 NO_OP_LOGGER = new Logger2() {
        @Override
        public final void debug(String tag, String format, Object... args) {
            // The no-op logger still formats when args are given, so a bad format string throws
            // here just as it would with a real logger.
            if (args != null && args.length != 0) {
                String.format(format, args);
            }
        }

        @Override
        public final void error(String tag, String format, Object... args) {
            if (args != null && args.length != 0) {
                String.format(format, args);
            }
        }
    };


    private static Logger2 logger = NO_OP_LOGGER;

    public static void setLogger(Logger2 logger) {
        UnetLog.logger = logger;
    }

    /**
     * error
     * @param tag tag
     * @param format base format
     * @param args format args
     */
    public static void error(String tag, String format, Object... args) {
        // The field is read once, so a concurrent setLogger(null) cannot cause a
        // NullPointerException. A null logger turns logging off.
        Logger2 alogger = logger;
        if (alogger != null) {
            alogger.error(tag, format, args);
        }
    }

    /**
     * debug
     * @param tag tag
     * @param format base format
     * @param args format args
     */
    public static void debug(String tag, String format, Object... args) {
        Logger2 alogger = logger;
        if (alogger != null) {
            alogger.debug(tag, format, args);
        }
    }
}
