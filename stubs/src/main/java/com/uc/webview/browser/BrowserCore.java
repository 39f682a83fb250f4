// Stand-in for the web core's BrowserCore (not served by any registry): keeps the network delegate that
// the host's web views show their requests to.
package com.uc.webview.browser;

import com.uc.webview.export.internal.interfaces.INetworkDelegate;

public class BrowserCore {
    private static volatile INetworkDelegate networkDelegate;

    public static void setNetworkDelegate(INetworkDelegate delegate) {
        networkDelegate = delegate;
    }

    public static INetworkDelegate getNetworkDelegate() {
        return networkDelegate;
    }

    /** Name of the core archive in the native library directory; the host ships none. */
    public static String get7zCoreFileName() {
        return "libwebcore_7z.so";
    }
}
