package com.uc.base.net.unet;

/**
 * Log interface
 */
public interface Logger2 {
    /**
     * debug log
     * @param tag tag
     * @param format base format
     * @param args format args
     */
    void debug(String tag, String format, Object... args);

    /**
     * just error
     * @param tag tag
     * @param format base format
     * @param args format args
     */
    void error(String tag, String format, Object... args);
}
