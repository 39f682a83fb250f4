/*
 * Logs at info level under the WebContainer tag, shaping each message as [tag]{msg}. For example,
 * log("A", "b") gives "[A]{b}".
 */
package com.uc.platform.webcontainer;

import com.uc.platform.base.log.PlatformLog;

public final class WebContainerLog {

    public static void log(String tag, String msg, Object... args) {
        PlatformLog.i("WebContainer", "[" + tag + "]{" + msg + "}", args);
    }
}
