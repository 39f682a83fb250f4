/*
 * Returns the part of a URL's host after its first dot, cut at a '?' if present, or null when the
 * host is empty, has no dot, or ends with the dot.
 */
package com.uc.platform.sample.toast;

import android.text.TextUtils;

public final class UrlUtil {

    /**
     * 获取host中符合要求的部分
     */
    public static String getHostSuffix(final String url) {
        String host = com.uc.util.base.net.UrlUtil.getHostFromUrl(url);
        // 如果没有正确的host
        if (TextUtils.isEmpty(host)) {
            return null;
        }
        // For example, "m.example.com" gives index 1 and returns "example.com".
        int domainStartIndex = host.indexOf(".");
        if (domainStartIndex < 0 || domainStartIndex == host.length() - 1) {
            return null;
        }
        int queryStartIndex = host.indexOf("?");
        if (queryStartIndex < 0) {
            queryStartIndex = host.length();
        }
        return host.substring(domainStartIndex + 1, queryStartIndex);
    }
}
