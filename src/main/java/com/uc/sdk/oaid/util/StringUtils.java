/*
 * Null-safe string helpers: emptiness checks, and an equals under which two nulls count as equal.
 */
package com.uc.sdk.oaid.util;

public final class StringUtils {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
