package com.ucweb.common.util;

import com.uc.platform.base.log.PlatformLog;

/**
 * Reports a caught exception to the platform log, under the given key.
 */
public final class ExceptionReporter {
    private ExceptionReporter() {
    }

    public static void report(String key, Throwable e) {
        PlatformLog.printErrStackTrace("ExceptionReporter", e, "caught exception: %s", key);
    }
}
