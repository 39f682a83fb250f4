/*
 * Owns one daemon worker thread named cms-worker, created when the class loads and shared by every
 * caller of getExecutor.
 */
package com.uc.sdk.cms.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * CMS的网络请求和缓存读写在一个后台线程里按顺序执行
 */
public final class ThreadUtils {
    private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "cms-worker");
        // A daemon thread, so pending CMS tasks never keep the process's JVM from exiting.
        thread.setDaemon(true);
        return thread;
    });

    public static ExecutorService getExecutor() {
        return sExecutor;
    }
}
