/*
 * Adapts the network library's Logger2 interface to ulog by mapping debug and error calls onto
 * LogInternal.d and LogInternal.e with the same tag, message and arguments.
 */
package com.uc.platform.sample.base.ulog;

import com.uc.base.net.unet.Logger2;
import com.uc.sdk.ulog.LogInternal;

public final class UnetLogAdapter implements Logger2 {

    @Override
    public void debug(String tag, String msg, Object... args) {
        LogInternal.d(tag, msg, args);
    }

    @Override
    public void error(String tag, String msg, Object... args) {
        LogInternal.e(tag, msg, args);
    }
}
