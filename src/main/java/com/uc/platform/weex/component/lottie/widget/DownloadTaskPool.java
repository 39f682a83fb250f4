/*
 * Shared registry of tasks keyed by string, plus a cached thread pool that starts threads on
 * demand and reuses idle ones.
 */
package com.uc.platform.weex.component.lottie.widget;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 任务池
 */
public final class DownloadTaskPool {
    public HashMap<String, DownloadTask> tasks;
    public ExecutorService executor;

    public DownloadTaskPool() {
        this.tasks = new HashMap<>();
        this.executor = Executors.newCachedThreadPool();
    }
}
