/*
 * File helpers that swallow errors and report them through return values: close ignores
 * exceptions, writeFile and deleteDir return booleans, and loadFile returns null on failure.
 * writeFile and loadFile both release their streams through close.
 */
package com.uc.ucache.util;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;

public final class FileUtils {
    public static void close(Closeable closeable) {
        if (closeable == null)
            return;

        try {
            closeable.close();
        } catch (Exception e) {
        }
    }

    /**
     * Missing parent directories are created first. The file is truncated and replaced, not
     * appended, and any exception returns false.
     */
    public static boolean writeFile(String path, byte[] data) {
        if (!TextUtils.isEmpty(path) && data != null) {
            FileOutputStream fileOutputStream = null;
            try {
                File file = new File(path);
                File parentFile = file.getParentFile();
                if (!(parentFile == null || parentFile.exists())) {
                    parentFile.mkdirs();
                }
                fileOutputStream = new FileOutputStream(path, false);
                fileOutputStream.write(data);
            } catch (Exception e) {
                return false;
            } finally {
                close(fileOutputStream);
            }
            return true;
        }
        return false;
    }

    /**
     * Deletes depth-first, because a directory can only be removed once it is empty. The first
     * child that fails to delete stops the walk and returns false, leaving the rest in place. A
     * path that does not exist counts as success.
     */
    public static boolean deleteDir(String path) {
        File file = new File(path);
        if (!file.exists())
            return true;
        if (file.isDirectory()) {
            String[] list = file.list();
            for (String entry : list) {
                if (!deleteDir(file.getAbsolutePath() + File.separator + entry))
                    return false;
            }
        }
        return file.delete();
    }

    public static String loadFile(String fname) {
        if (TextUtils.isEmpty(fname)) {
            return null;
        }
        BufferedReader reader = null;
        String result = null;

        try {
            // Decodes with the platform's default charset; an empty file gives an empty string
            // rather than null.
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(fname)));
            StringBuilder sb = new StringBuilder();
            char[] buffer = new char[4096];
            int l = 0;
            while ((l = reader.read(buffer)) > 0) {
                sb.append(buffer, 0, l);
            }
            result = sb.toString();
        } catch (Exception e) {
            // An unreadable file yields null
        } finally {
            close(reader);
        }
        return result;
    }
}
