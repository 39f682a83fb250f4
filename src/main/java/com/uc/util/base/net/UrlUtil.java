package com.uc.util.base.net;

import android.net.Uri;

public final class UrlUtil {
    private UrlUtil() {
    }

    /** The host of the URL, null when it has none. */
    public static String getHostFromUrl(String url) {
        return url == null ? null : Uri.parse(url.trim()).getHost();
    }
}
