/*
 * Fixed-message and pass-through logcat helpers under tag OAID for warnings, errors and debug
 * notes.
 */
package com.uc.sdk.oaid.util;

import android.util.Log;

public final class OaidLog {
    private static final String TAG = "OAID";

    public static void logUnsupported() {
        Log.w(TAG, "device not support oaid.");
    }

    public static void logNotInitialized() {
        Log.w(TAG, "OaidSdk not initialized.");
    }

    public static void logDebug() {
        // Prints a fixed marker only, with no data attached.
        Log.d(TAG, "oaid debug");
    }

    public static void logWarning(Throwable e) {
        Log.w(TAG, e);
    }

    public static void logException(String msg, Throwable e) {
        Log.e(TAG, msg, e);
    }

    public static void logError(String msg) {
        Log.e(TAG, msg);
    }
}
