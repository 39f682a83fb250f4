package com.uc.weex.utils;

import com.uc.util.base.zip.ZipUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public final class IoUtils {
    /**
     * The file's text (UTF-8), or null when it cannot be read.
     */
    public static String loadFile(String path) {
        try {
            return readStream(new FileInputStream(path));
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Reads the stream to its end as UTF-8 text and closes it.
     */
    public static String readStream(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }

    /**
     * Unpacks the zip into destDir (an entry leading outside it fails the whole unpack). Without
     * overwrite, an existing destDir is kept as it is.
     */
    public static boolean unZip(String zip, String destDir, boolean overwrite) {
        if (!overwrite && new File(destDir).exists()) {
            return true;
        }
        try {
            ZipUtils.unzip(zip, destDir);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
