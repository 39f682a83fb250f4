package com.uc.platform.sample.base.ulog;

import com.uc.base.net.unet.UnetLogger;
import com.uc.sdk.ulog.LogInternal;

public final class UnetLogAdapter implements UnetLogger {

    @Override
    public void d(String tag, String msg, Object... args) {
        LogInternal.d(tag, msg, args);
    }

    @Override
    public void e(String tag, String msg, Object... args) {
        LogInternal.e(tag, msg, args);
    }
}
