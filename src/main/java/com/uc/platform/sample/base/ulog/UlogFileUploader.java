/*
 * Implements the ulog upload hook by handing a log file to StatsReporter as a "userlog" file log
 * tagged with the app build sequence. The result is turned into the integer code the upload
 * library expects. A missing file short-circuits, and calls on the main thread are rejected.
 */
package com.uc.platform.sample.base.ulog;

import android.os.Looper;

import com.uc.platform.sample.base.AppConfig;
import com.uc.platform.weex.stats.StatsReporter;
import com.ulog.upload.core.FileUploader;

import java.io.File;

public final class UlogFileUploader implements FileUploader {
    @Override
    public int upload(final File file) {
        // The existence check runs before the thread check, so a missing file returns 600 even
        // when called on the main thread.
        if (!file.exists()) {
            return 600;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new RuntimeException("upload task should not be executed in main thread!");
        }
        return uploadFile(file);
    }

    private static int uploadFile(File file) {
        // Stays -1 when no report object comes back, when its flag is false, or when anything
        // throws, including a NumberFormatException from parseInt.
        int ret = -1;
        try {
            com.efs.sdk.base.k.c.a_2 fileLogInfo =
                    StatsReporter.createFileLog("userlog", "none",
                            file,
                            AppConfig.getAppBuildSequence());
            if (fileLogInfo != null && fileLogInfo.ado) {
                ret = Integer.parseInt(fileLogInfo.mV());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return ret;
    }
}
