/*
 * Computes MD5 digests as lower-case hex strings.
 */
package com.uc.util.base.crypto;

import java.security.MessageDigest;

public final class Md5Util {
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private Md5Util() {
    }

    /** Lower-case hex MD5 of the bytes; null for null. */
    public static String MD5(byte[] data) {
        if (data == null) {
            return null;
        }
        try {
            return toHex(MessageDigest.getInstance("MD5").digest(data));
        } catch (Exception e) {
            // Any failure, such as no MD5 provider, returns null, the same result as a null input.
            return null;
        }
    }

    public static String toHex(byte[] bytes) {
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // Each byte becomes two chars, high nibble first. Masking with 0xf undoes sign
            // extension, so byte -1 gives "ff" instead of a negative index.
            out[i * 2] = HEX[(bytes[i] >> 4) & 0xf];
            out[i * 2 + 1] = HEX[bytes[i] & 0xf];
        }
        return new String(out);
    }
}
