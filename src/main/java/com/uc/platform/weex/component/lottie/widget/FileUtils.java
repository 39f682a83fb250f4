/*
 * Reads a whole file as UTF-8 text. The path is opened, drained into memory in 32 KB chunks and
 * decoded. Each step returns null instead of throwing, so an empty path, a missing file, a read
 * error or a decode failure all give a null string. Errors are passed to ExceptionHandler, and
 * streams are closed in finally blocks.
 */
package com.uc.platform.weex.component.lottie.widget;

import com.uc.ucache.upgrade.sdk.util.log.ExceptionHandler;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * 文件读取工具类
 */

public final class FileUtils {

    public static String readText(String filePath) {
        final byte[] data = readBytes(filePath);
        return readText(data);
    }

    private static String readText(byte[] data) {
        if (data == null) {
            return null;
        }
        try {
            return new String(data, "utf-8");
        } catch (Throwable ignore) {
            ignore.printStackTrace();
        }
        return null;
    }

    private static byte[] readBytes(String filePath) {
        if (filePath == null || filePath.length() == 0) {
            return null;
        }
        return readBytes(new File(filePath));
    }

    private static byte[] readBytes(File file) {
        InputStream iStream = null;
        try {
            if (file.exists()) {
                iStream = new FileInputStream(file);
            } else {
                // Returning here still runs the finally block, where safeClose skips the null
                // stream.
                return null;
            }
            return readFullBytes(iStream);

        } catch (Throwable e) {
            ExceptionHandler.processException(e);
        } finally {
            safeClose(iStream);
        }
        return null;
    }

    private static byte[] readFullBytes(InputStream inputStream) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream(2048);

        try {
            byte[] copyBuf = new byte[1024 * 32];
            int readCount;
            // The loop stops on any non-positive count; read returns -1 at end of stream and 0
            // only for a zero-length request, which this buffer never makes.
            while ((readCount = inputStream.read(copyBuf, 0, copyBuf.length)) > 0) {
                baos.write(copyBuf, 0, readCount);
            }
            return baos.toByteArray();
        } catch (Throwable e) {
            ExceptionHandler.processException(e);
        } finally {
            safeClose(baos);
        }
        return null;
    }

    /**
     * Close failures are logged rather than thrown, so cleanup never replaces the method's result.
     */
    private static void safeClose(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable e) {
                ExceptionHandler.processException(e);
            }
        }
    }

}
