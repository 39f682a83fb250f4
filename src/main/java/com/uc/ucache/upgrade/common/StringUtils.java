/*
 * Returns true only for null or zero-length text; " " counts as non-empty.
 */
package com.uc.ucache.upgrade.common;

public final class StringUtils {
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
