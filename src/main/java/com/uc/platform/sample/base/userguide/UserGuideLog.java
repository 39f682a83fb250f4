/*
 * Info-level logger under one fixed tag for the user-guide code.
 */
package com.uc.platform.sample.base.userguide;

import com.uc.platform.base.log.PlatformLog;

public final class UserGuideLog {

    private static final String TAG = "UserGuide";

    public static void log(String action, String msg, Object... args) {
        // The message reads as [action]{msg}, so log("A", "b") gives "[A]{b}", and args go to
        // PlatformLog.i as given.
        PlatformLog.i(TAG, "[" + action + "]" + "{" + msg + "}", args);
    }
}
