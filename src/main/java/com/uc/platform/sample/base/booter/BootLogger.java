/*
 * Logs boot messages at info level and adds the prefix only when it is absent: "Net" becomes
 * "Boot_Net", while "Boot_Net" stays unchanged.
 */
package com.uc.platform.sample.base.booter;

import android.util.Log;

/**
 * 启动过程日志，统一加 "Boot_" 前缀的 tag 输出到 logcat
 */
public final class BootLogger {
    private static final String PREFIX = "Boot_";

    private BootLogger() {
    }

    public static void i(String tag, String msg) {
        Log.i(tag.startsWith(PREFIX) ? tag : PREFIX + tag, msg);
    }

    public static void log(String tag, String msg) {
        i(tag, msg);
    }
}
