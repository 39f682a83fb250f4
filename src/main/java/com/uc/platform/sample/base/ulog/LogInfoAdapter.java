/*
 * Routes UtStat's log lines to the ulog library at info level, passing the tag and text unchanged.
 */
package com.uc.platform.sample.base.ulog;

import com.uc.platform.sample.base.ut.UtStat;
import com.uc.sdk.ulog.LogInternal;

public final class LogInfoAdapter implements UtStat.UtLogger {
    @Override
    public void log(final String tag, final String log) {
        LogInternal.i(tag, log);
    }
}
