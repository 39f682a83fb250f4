/*
 * Logs a throwable's full stack trace at error level under the tag "UCache".
 */
package com.uc.ucache.upgrade.sdk.util.log;

import com.uc.util.base.log.LogUtil;

public final class ExceptionHandler {
    public static void processException(Throwable e) {
        LogUtil.e("UCache", LogUtil.getStackTraceString(e));
    }
}
