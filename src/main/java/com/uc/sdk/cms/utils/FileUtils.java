/*
 * File helpers for the CMS cache: UTF-8 text write and read, an existence check, directory
 * creation and recursive delete.
 */
package com.uc.sdk.cms.utils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class FileUtils {
    public static void writeFile(String path, String data) throws IOException {
        File file = new File(path);
        // Parent directories are created first so that Files.write does not fail on a missing
        // folder; the file itself is created or truncated.
        ensureDir(file.getParent());
        // String.valueOf turns a null data into the four characters null instead of throwing.
        Files.write(file.toPath(), String.valueOf(data).getBytes(StandardCharsets.UTF_8));
    }

    public static String readFile(String path) throws IOException {
        return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
    }

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    public static void ensureDir(String path) {
        File dir = new File(path);
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
    }

    /**
     * 删除文件或整个目录
     */
    public static void delete(String path) {
        delete(new File(path));
    }

    private static void delete(File file) {
        // listFiles returns null for a plain file or a missing path, so the recursion stops there
        // and only that file is deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        // Children are removed first because File.delete cannot remove a non-empty directory; its
        // result is not checked.
        file.delete();
    }
}
