/*
 * Holds one daemon thread named oaid-task, created when the class loads and shared by every caller
 * of getExecutor.
 */
package com.uc.sdk.oaid.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * OAID的后台任务按提交顺序在一个线程里执行
 */
public final class TaskExecutors {
    private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "oaid-task");
        thread.setDaemon(true);
        return thread;
    });

    public static ExecutorService getExecutor() {
        return sExecutor;
    }
}
