/*
 * Shared executors for the JsSdk layer. postSerial queues tasks on one background thread so they
 * run strictly in submission order. runOnMain targets the main looper captured when the class is
 * initialized.
 */
package com.uc.nezha.feature.jssdk;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * ThreadPools 提供公用的 backgroundPool & serialExecutor
 */
final class ThreadPools {
    private static String poolName = "BackgroundThreadPool";

    private static final ThreadPoolExecutor backgroundPool = new ThreadPoolExecutor(
            3,
            8,
            30,
            TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(256),
            new NamedThreadFactory(poolName),
            new RejectionLogger(poolName));

    /**
     * 在串行的后台线程中执行
     */
    public static void postSerial(Runnable runnable) {
        // With a single worker thread, each wrapped task starts only after the previous one
        // finishes.
        serialExecutor.execute(new Runnable() {
            @Override
            public final void run() {
                runnable.run();
            }
        });
    }

    static final class RejectionLogger implements RejectedExecutionHandler {
        private String name;

        public RejectionLogger(String name) {
            this.name = name;
        }

        @Override
        public final void rejectedExecution(java.lang.Runnable r, java.util.concurrent.ThreadPoolExecutor executor) {
            String message = "rejectedExecution pool name:" + name + ", runnable" + r + "," + executor.toString();
            new StringBuilder().append(message);
        }
    }

    /**
     * newSingleThreadExecutor uses an unbounded queue, so postSerial is never refused for lack of
     * space.
     */
    private static final ExecutorService serialExecutor = Executors.newSingleThreadExecutor();

    private static Thread mainThread;
    private static Handler mainHandler;

    static {
        // Captured once at class initialization, so later calls from any thread compare against,
        // and post to, the same main thread.
        Looper mainLooper = Looper.getMainLooper();
        mainThread = mainLooper.getThread();
        mainHandler = new Handler(mainLooper);
    }

    public static void runOnMain(Runnable runnable) {
        // On the main thread the task runs synchronously before this returns. On any other thread
        // it is queued and runs later.
        if (mainThread == Thread.currentThread()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
