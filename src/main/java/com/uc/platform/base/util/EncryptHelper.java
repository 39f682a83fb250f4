package com.uc.platform.base.util;

import android.util.Base64;

import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC payload encryption of the platform. Each key is named; the key bytes are the MD5 of the
 * name. Output is the random 16-byte IV followed by the cipher text. The byte[] and decrypting
 * calls use the default key.
 */
public final class EncryptHelper {
    public static final String DEFAULT_KEY_NAME = "1";
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final int IV_LENGTH = 16;

    private EncryptHelper() {
    }

    public static byte[] encrypt(byte[] data) {
        return encrypt(DEFAULT_KEY_NAME, data);
    }

    public static byte[] decrypt(byte[] data) {
        if (data == null || data.length <= IV_LENGTH) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key(DEFAULT_KEY_NAME), new IvParameterSpec(data, 0, IV_LENGTH));
            return cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
        } catch (Exception e) {
            return null;
        }
    }

    /** Encrypts the text with the default key, then Base64 and URL encodes it; "" on failure. */
    public static String encryptAndUrlEncode(String content) {
        try {
            return URLEncoder.encode(encryptAndBase64(DEFAULT_KEY_NAME, content), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public static String encryptAndBase64(String keyName, String content) {
        byte[] encrypted = encrypt(keyName, (content == null ? "" : content).getBytes(UTF8));
        return encrypted == null ? "" : Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }

    /** Decrypts a Base64 text of the default key; null when it is not one. */
    public static String decrpytBase64(String content) {
        try {
            byte[] plain = decrypt(Base64.decode(content, Base64.NO_WRAP));
            return plain == null ? null : new String(plain, UTF8);
        } catch (Exception e) {
            return null;
        }
    }

    private static byte[] encrypt(String keyName, byte[] data) {
        if (data == null) {
            return null;
        }
        try {
            byte[] iv = new byte[IV_LENGTH];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key(keyName), new IvParameterSpec(iv));
            byte[] body = cipher.doFinal(data);
            byte[] out = new byte[IV_LENGTH + body.length];
            System.arraycopy(iv, 0, out, 0, IV_LENGTH);
            System.arraycopy(body, 0, out, IV_LENGTH, body.length);
            return out;
        } catch (Exception e) {
            return null;
        }
    }

    private static SecretKeySpec key(String keyName) throws Exception {
        return new SecretKeySpec(MessageDigest.getInstance("MD5").digest(keyName.getBytes(UTF8)), "AES");
    }
}
