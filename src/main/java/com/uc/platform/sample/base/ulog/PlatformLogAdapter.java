/*
 * Bridges the platform logging interface to the ulog library by forwarding each level call, with
 * the tag, format message and arguments, to the matching LogInternal method. No filtering or
 * formatting happens here, so level handling and formatting are left to LogInternal.
 */
package com.uc.platform.sample.base.ulog;

import com.uc.platform.base.log.PlatformLog;
import com.uc.sdk.ulog.LogInternal;

public final class PlatformLogAdapter implements PlatformLog.PlatformLogImp {

    @Override
    public void v(String tag, String msg, Object... objects) {
        LogInternal.v(tag, msg, objects);
    }

    @Override
    public void i(String tag, String msg, Object... objects) {
        LogInternal.i(tag, msg, objects);
    }

    @Override
    public void w(String tag, String msg, Object... objects) {
        LogInternal.w(tag, msg, objects);
    }

    @Override
    public void d(String tag, String msg, Object... objects) {
        LogInternal.d(tag, msg, objects);
    }

    @Override
    public void e(String tag, String msg, Object... objects) {
        LogInternal.e(tag, msg, objects);
    }

    @Override
    public void printErrStackTrace(String tag, Throwable e, String msg, Object... objects) {
        LogInternal.printErrStackTrace(tag, e, msg, objects);
    }

}
