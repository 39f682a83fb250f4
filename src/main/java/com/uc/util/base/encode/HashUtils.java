package com.uc.util.base.encode;

import com.uc.util.base.crypto.Md5Util;

import java.nio.charset.Charset;

public final class HashUtils {
    private HashUtils() {
    }

    /** A file-name-safe name for the text: its hex MD5. */
    public static String getHashName(String text) {
        return Md5Util.MD5((text == null ? "" : text).getBytes(Charset.forName("UTF-8")));
    }
}
