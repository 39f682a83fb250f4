package com.uc.nezha.feature.useragent;

import android.text.TextUtils;

import java.net.MalformedURLException;
import java.net.URL;

final class UrlUtils {

    /**
     * Extract host from url string.
     *
     * @param targetUrl Url String
     * @return Extracted host
     */
    static String getHostFromUrl(String targetUrl) {
        if (TextUtils.isEmpty(targetUrl)) {
            return targetUrl;
        }
        try {
            URL url = new URL(targetUrl);
            return url.getHost();
        } catch (MalformedURLException e) {
        }
        return null;
    }
}
