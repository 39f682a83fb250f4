/*
 * Holds the process-wide OkHttpClient and thread pool that DownloadTask uses. init creates both
 * once, and both getters return null until init has run.
 */
package com.uc.browser.download.downloader;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * 下载模块的全局环境：HTTP 客户端和下载线程池
 */
public final class Downloader {
    private static OkHttpClient sHttpClient;
    private static ExecutorService sExecutor;

    /**
     * Synchronized and idempotent: later calls keep the first client and pool.
     */
    public static synchronized void init(Context context) {
        if (sHttpClient != null) {
            return;
        }
        sHttpClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        // A cached pool, so the coordinating download thread and each range part get their own
        // thread.
        sExecutor = Executors.newCachedThreadPool();
    }

    public static OkHttpClient getHttpClient() {
        return sHttpClient;
    }

    public static ExecutorService getExecutor() {
        return sExecutor;
    }
}
