/*
 * Logcat wrapper under tag CMS: debug lines are gated by the static sDebug flag, while errors and
 * warnings always print.
 */
package com.uc.sdk.cms.utils;

import android.util.Log;

/**
 * CMS日志，debug 日志只在 setDebug(true) 后输出
 */
public final class Logger {
    private static final String TAG = "CMS";
    /**
     * volatile so a flag set on one thread is seen by other threads that log later.
     */
    public static volatile boolean sDebug;

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (sDebug) {
            Log.d(tag, msg);
        }
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(Throwable t) {
        Log.e(TAG, "", t);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void w(Throwable t) {
        Log.w(TAG, t);
    }
}
