/*
 * Null-tolerant helpers for emptiness and equality, so callers need no null guard first.
 */
package com.uc.channelsdk.base.util;

public final class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * Two nulls are equal.
     */
    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
