package com.uc.base.net.unet.impl;

import android.os.SystemClock;

import com.uc.base.net.unet.UnetLog;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;

public final class UnetUtils {
    private UnetUtils() {
    }

    /**
     * Null-safe and silent.
     */
    public static void safeClose(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Throwable ignored) {
        }
    }

    /**
     * Reads the stream to its end; a null stream (an async body has none) gives "".
     */
    public static String toString(InputStream in, String charset) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toString(charset);
    }

    public static void recordTiming(String stage, long startUptimeMs) {
        UnetLog.debug("new_unet", "%s cost: %d", stage, SystemClock.uptimeMillis() - startUptimeMs);
    }

    /**
     * Deletes a file, or a directory with everything in it.
     */
    public static void deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }

    /**
     * Reads a field, whatever its access, from the object's class or a superclass; null if there is
     * none or it can't be read.
     */
    public static Object getFieldValue(Object target, String fieldName) {
        for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field.get(target);
            } catch (NoSuchFieldException e) {
                // try the superclass
            } catch (Throwable e) {
                return null;
            }
        }
        return null;
    }
}
