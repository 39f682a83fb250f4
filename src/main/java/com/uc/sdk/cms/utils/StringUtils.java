/*
 * String helpers for the CMS SDK: emptiness checks, and mapping a resource code to a fixed-length
 * cache directory name.
 */
package com.uc.sdk.cms.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public final class StringUtils {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    /**
     * 资源码转换为缓存目录名：md5 的前 16 位
     */
    public static String toDirName(String key) {
        try {
            // String.valueOf maps a null key to the text null, so a null key is hashed as that
            // string.
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(key).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            // Eight digest bytes, each as two lowercase hex digits, give the 16-character name.
            for (int i = 0; i < 8; i++) {
                // A negative byte such as -1 still prints as ff, because %x formats a Byte as
                // unsigned.
                sb.append(String.format("%02x", digest[i]));
            }
            return sb.toString();
        } catch (Exception e) {
            // Fallback when MD5 is unavailable: every character other than letters, digits,
            // underscore, dot and dash becomes an underscore, so a/b:c gives a_b_c.
            return String.valueOf(key).replaceAll("[^A-Za-z0-9_.-]", "_");
        }
    }
}
