/*
 * Eagerly created singleton that runs tasks on one shared pool built on first use. The pool has 5
 * core threads, up to 200 threads, a queue bounded at 1024, thread names demo-pool-N and
 * AbortPolicy. When the pool is saturated, execute throws RejectedExecutionException to its
 * caller. If building the pool fails, each execute call creates its own single-thread pool for
 * that task.
 */
package com.uc.pushbase.thread.factory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

//采用饿汉式单例模式
public final class ThreadPools {

    public static final ThreadPools INSTANCE;
    static {
        INSTANCE = new ThreadPools();
    }
    private ThreadPools() {
    }
    private ExecutorService executor;
    /**
     * Synchronized so concurrent first calls build only one pool; a failed build leaves executor
     * null and is tried again on the next call.
     */
    private synchronized ExecutorService getExecutor() {
        if (executor == null) {
            try {
                ThreadFactory threadFactory = new ThreadFactoryBuilder()
                        .setNameFormat("demo-pool-%d").build();
                int corePoolSize = 5;
                // Threads beyond the 5 core ones are created only after the 1024-slot queue is
                // full.
                int maximumPoolSize = 200;
                long keepAliveTime = 0L;

                executor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, TimeUnit.MILLISECONDS,
                        new LinkedBlockingQueue<Runnable>(1024), threadFactory, new ThreadPoolExecutor.AbortPolicy());
            } catch (Exception e) {
            }
        }
        return executor;
    }
    public void execute(Runnable runnable) {
        ExecutorService executor = getExecutor();
        if (executor != null) {
            executor.execute(runnable);
        } else {
            //共享线程池创建失败时，临时创建一个单线程的线程池来执行
            ThreadFactory threadFactory = new ThreadFactoryBuilder()
                    .setNameFormat("demo-pool-%d").build();
            new ThreadPoolExecutor(1, 1,
                    0L, TimeUnit.MILLISECONDS,
                    new LinkedBlockingQueue<Runnable>(1024), threadFactory, new ThreadPoolExecutor.AbortPolicy()).execute(runnable);
        }
    }
}
