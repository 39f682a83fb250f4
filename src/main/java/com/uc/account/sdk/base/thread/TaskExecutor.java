/*
 * Runs account SDK work on a shared cached thread pool, or posts it to the main thread's looper.
 */
package com.uc.account.sdk.base.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background pool and main-thread handler of the account SDK.
 */
public final class TaskExecutor {
    /**
     * A cached pool reuses idle threads and creates new ones when all are busy.
     */
    private static final ExecutorService sBackground = Executors.newCachedThreadPool();
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    public static void execute(Runnable runnable) {
        sBackground.execute(runnable);
    }

    public static void runInBackground(Runnable runnable) {
        sBackground.execute(runnable);
    }

    public static void runOnUiThread(Runnable runnable) {
        // Always posts, so even when called on the main thread the runnable runs later, not
        // inline.
        sMainHandler.post(runnable);
    }
}
