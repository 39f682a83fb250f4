package com.uc.platform.weex.component.lottie.widget;

import com.ucweb.common.util.CommonUtil;

import java.io.File;

/**
 * 缓存目录
 */

public final class DownloadCacheDir {
    private static DownloadCacheDir instance;
    File cacheDir;

    private DownloadCacheDir() {
        // Created under the app's external cache dir (or internal cache dir when external storage is
        // unavailable) in Lottie/Cache; mkdirs also creates missing parent folders.
        File baseDir = CommonUtil.getApplicationContext().getExternalCacheDir();
        if (baseDir == null) {
            baseDir = CommonUtil.getApplicationContext().getCacheDir();
        }
        cacheDir = new File(baseDir, "/Lottie/Cache/");
        if (!cacheDir.exists() || !cacheDir.isDirectory()) {
            cacheDir.mkdirs();
        }
    }

    /**
     * Every download path in this package is resolved against this one directory.
     */
    public static DownloadCacheDir getInstance() {
        if (instance == null) {
            instance = new DownloadCacheDir();
        }
        return instance;
    }
}
