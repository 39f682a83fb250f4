/*
 * Forwards the payment SDK's info and error log calls unchanged to PlatformLog, keeping the tag,
 * the message and any throwable, with no filtering or level mapping.
 */
package com.uc.platform.sample.feature.payment;

import com.uc.browser.paysdk.adapter.LogAdapter;
import com.uc.platform.base.log.PlatformLog;

public final class PaySdkLogger implements LogAdapter {
    @Override
    public final void i(String tag, String message) {
        PlatformLog.i(tag, message);
    }

    @Override
    public final void e(String tag, String message) {
        PlatformLog.e(tag, message);
    }

    @Override
    public final void e(String tag, String message, Throwable error) {
        PlatformLog.e(tag, message, error);
    }
}
