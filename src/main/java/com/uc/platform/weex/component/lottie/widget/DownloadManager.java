/*
 * Lazily created singleton whose first getInstance call also creates the static DownloadTaskPool.
 * Because the method is synchronized, concurrent first calls yield one instance and one pool.
 */
package com.uc.platform.weex.component.lottie.widget;

import java.io.File;

/**
 * 下载管理
 */
public final class DownloadManager {
    private static DownloadManager instance;
    public static DownloadTaskPool taskPool;

    private DownloadManager() {
    }

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
            taskPool = new DownloadTaskPool();
        }
        return instance;
    }

    public interface DownloadListener {
        /**
         * downloadedFile is the cache folder the download was unpacked into, not the raw file.
         */
        void onDownloadComplete(DownloadEntry entry, File downloadedFile);
    }
}
