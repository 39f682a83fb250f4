/*
 * Formats push-module log lines and writes them through android.util.Log. The prefix from init and
 * the flag from setDebug are static state that every later call reads, so lines logged before init
 * have no prefix.
 */
package com.uc.pushbase;

import android.app.Application;
import android.util.Log;

/**
 * Push 模块日志：i 只在调试时输出，e 总是输出；各段以空格连接，Throwable 带上堆栈。
 * init 之后每行以 "[name:进程名]" 开头，便于区分多进程的日志。
 */
public final class ShellLog {

    private static volatile boolean sDebug;
    private static volatile String sPrefix = "";

    private ShellLog() {
    }

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static void init(Application app, String name, String processName, boolean isMain) {
        // Example: name "push", process "p1" and isMain true give "[push:p1(main)] ", with a
        // trailing space before the joined parts.
        sPrefix = "[" + name + ":" + processName + (isMain ? "(main)" : "") + "] ";
    }

    public static void i(String tag, Object... parts) {
        if (sDebug) {
            Log.i(tag, join(parts));
        }
    }

    public static void e(String tag, Object... parts) {
        Log.e(tag, join(parts));
    }

    private static String join(Object... parts) {
        StringBuilder sb = new StringBuilder(sPrefix);
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                sb.append(' ');
            }
            // A Throwable part becomes its full stack trace text; any other part, null included,
            // goes through String.valueOf, so null prints as "null".
            sb.append(parts[i] instanceof Throwable
                    ? Log.getStackTraceString((Throwable) parts[i]) : String.valueOf(parts[i]));
        }
        return sb.toString();
    }
}
