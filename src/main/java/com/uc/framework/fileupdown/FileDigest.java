/*
 * Hashes a file's content with MD5 or SHA-1 by streaming it in 64 KB chunks. The optional callback
 * is polled between chunks, so a cancelled upload stops hashing with an InterruptedIOException.
 */
package com.uc.framework.fileupdown;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.security.MessageDigest;

/**
 * 文件摘要（小写十六进制），任务取消时中止。
 */
public final class FileDigest {

    private FileDigest() {
    }

    public static String md5(File file, UploadCallback callback) throws Exception {
        return digest("MD5", file, callback);
    }

    public static String sha1(File file, UploadCallback callback) throws Exception {
        return digest("SHA-1", file, callback);
    }

    private static String digest(String algorithm, File file, UploadCallback callback) throws Exception {
        MessageDigest digest = MessageDigest.getInstance(algorithm);
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[64 * 1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                // Polled after each read, so cancelling takes effect within one chunk; a null
                // callback never cancels.
                if (callback != null && callback.isCancelled()) {
                    throw new InterruptedIOException("digest canceled");
                }
                digest.update(buffer, 0, len);
            }
        } finally {
            // Closes the stream even when hashing is cancelled or a read fails.
            in.close();
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : digest.digest()) {
            // b & 0xff makes the byte non-negative so it prints as two digits, e.g. -16 gives f0;
            // MD5 yields 32 characters and SHA-1 yields 40.
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
