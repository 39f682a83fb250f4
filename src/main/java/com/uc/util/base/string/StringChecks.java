/*
 * Null-tolerant string tests and a lenient integer parse.
 */
package com.uc.util.base.string;

public final class StringChecks {
    private StringChecks() {
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /** The number in s, or def when s is not one. */
    public static int parseInt(String s, int def) {
        if (isEmpty(s)) {
            return def;
        }
        try {
            // Surrounding spaces are trimmed first, so " 42 " gives 42. Text like "4.2", or a
            // value beyond int range such as "3000000000", throws and yields def.
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
