/*
 * Gives platform code one static entry point for asking whether a context runs in the app's main
 * process.
 */
package com.uc.platform.base.util;

import android.content.Context;

import com.uc.util.base.system.ProcessUtil;

public final class ProcessUtils {
    private ProcessUtils() {
    }

    public static boolean isMainProcess(Context context) {
        return ProcessUtil.isMainProcess(context);
    }
}
