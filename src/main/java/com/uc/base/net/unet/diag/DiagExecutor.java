/*
 * Runs diagnostic work off the caller's thread. execute hands tasks to a shared pool of up to 15
 * threads with an unbounded queue, while executeDelayed posts to a Handler bound to the main
 * looper, so delayed tasks run on the main thread rather than in the pool. The single instance is
 * created lazily through the holder class on its first access.
 */
package com.uc.base.net.unet.diag;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 统一的异步任务执行器
 */
public final class DiagExecutor {

    /**
     * Core and max size are both 15 and the queue is unbounded, so extra tasks wait in the queue
     * instead of spawning threads or being rejected.
     */
    private ThreadPoolExecutor executor;

    public Handler mHandler = new Handler(Looper.getMainLooper());

    private DiagExecutor() {
        this.executor = new ThreadPoolExecutor(15, 15, 30L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(),
                new DiagThreadFactory());
        // Lets idle core threads exit after 30 seconds, so the pool can shrink to zero threads
        // between diagnostics.
        this.executor.allowCoreThreadTimeOut(true);
    }

    /**
     * 投递任务
     */
    public final void execute(Runnable task) {
        this.executor.execute(task);
    }

    /**
     * 投递延迟任务
     */
    public final void executeDelayed(Runnable task, long delay) {
        // Runs on the main thread after delay ms; it can be cancelled with
        // mHandler.removeCallbacks using the same Runnable.
        this.mHandler.postDelayed(task, delay);
    }

    /**
     * 线程工厂
     */
    static final class DiagThreadFactory implements ThreadFactory {
        private static final AtomicInteger poolNumber = new AtomicInteger(1);
        private final ThreadGroup group;
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        private final String namePrefix;

        DiagThreadFactory() {
            SecurityManager s = System.getSecurityManager();
            this.group = (s != null) ? s.getThreadGroup() :
                    Thread.currentThread().getThreadGroup();
            // poolNumber is static, so each factory gets its own number in thread names, e.g. the
            // first factory's threads end in -1-1, -1-2 and so on.
            this.namePrefix = "Diagnositc-" + poolNumber.getAndIncrement() + "-";
        }

        public final Thread newThread(Runnable r) {
            String tname = this.namePrefix + this.threadNumber.getAndIncrement();
            // A stack size of 0 asks for the platform default.
            return new Thread(this.group, r, tname, 0L);
        }
    }

    /**
     * 单例
     */
    public static final class InstanceHolder {
        public static final DiagExecutor INSTANCE = new DiagExecutor();
    }
}
