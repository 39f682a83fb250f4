package com.uc.platform.framework.util;

import com.uc.util.base.log.LogUtil;

import java.net.URLEncoder;

/**
 * desciption：URL Encode Utilities
 */
public final class UrlEncodeUtil {

    /**
     * url encode the input URI, returns an empty string on failure
     */
    public static String urlEncode(String uri) {
        try {
            // Form encoding turns spaces into "+" and "/" into "%2F", e.g. "a b/c" gives
            // "a+b%2Fc". A null uri throws and yields "".
            return URLEncoder.encode(uri, "utf-8");
        } catch (Exception e) {
            LogUtil.e("UriUtil", "url encode error , url = " + uri + " Exception is : " + e);
        }
        return "";
    }
}
