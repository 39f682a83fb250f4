package com.xiaomi.mipush.sdk;

import android.content.Context;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;

/**
 * Stand-in for the Xiaomi push SDK's log settings: the SDK's own messages go to the app's logger.
 */
public final class Logger {

    static volatile LoggerInterface sLogger;
    static volatile boolean sFileLog;

    private Logger() {
    }

    public static void setLogger(Context context, LoggerInterface logger) {
        sLogger = logger;
    }

    public static void enablePushFileLog(Context context) {
        sFileLog = true;
    }

    public static void disablePushFileLog(Context context) {
        sFileLog = false;
    }

    static void log(String content) {
        LoggerInterface logger = sLogger;
        if (logger != null) {
            logger.log(content);
        }
    }
}
