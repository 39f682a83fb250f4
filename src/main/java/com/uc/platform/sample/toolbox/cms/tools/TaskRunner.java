/*
 * Runs tasks either on the Android main thread through a Handler on the main looper, or on a
 * lazily created pool of four low-priority daemon threads. Both paths wrap the task so that any
 * Throwable is printed instead of propagating. The single instance comes from SingletonHolder.
 */
package com.uc.platform.sample.toolbox.cms.tools;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 执行后台和主线程任务的工具类
 */
public final class TaskRunner {

    private ExecutorService executor;

    private Handler mainHandler;

    private ThreadFactory threadFactory;
    /**
     * Static counter, so thread names run cms-tool-thread:0, cms-tool-thread:1 and so on across
     * every thread the factory creates.
     */
    private static final AtomicInteger threadIndex = new AtomicInteger();

    private TaskRunner() {
        this.mainHandler = new Handler(Looper.getMainLooper());

        this.threadFactory = new ThreadFactory() {
            @Override
            public final Thread newThread(Runnable runnable) {
                int nowThreadIndex = TaskRunner.threadIndex.getAndIncrement();
                Thread mThread = new Thread(runnable, "cms-tool-thread:" + String.valueOf(nowThreadIndex));
                mThread.setPriority(Thread.MIN_PRIORITY);
                // 设置成守护线程，不阻止进程退出
                mThread.setDaemon(true);
                return mThread;
            }
        };
    }

    public static TaskRunner getInstance() {
        return SingletonHolder.instance;
    }

    public final void postToMain(@NonNull Runnable runnable) {
        this.mainHandler.post(new Runnable() {
            @Override
            public final void run() {
                // Catching Throwable stops a failing task from propagating out of the main looper;
                // the stack trace is only printed.
                try {
                    runnable.run();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public final void execute(@NonNull Runnable runnable) {
        this.ensureExecutor().execute(new Runnable() {

            @Override
            public final void run() {
                // Swallowing the Throwable here keeps the task's exception from ending the pool
                // worker thread.
                try {
                    runnable.run();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Synchronized, so concurrent first calls to execute create a single pool; later calls reuse
     * it, and nothing here shuts it down.
     */
    private synchronized ExecutorService ensureExecutor() {
        if (executor == null) {
            executor = Executors.newFixedThreadPool(4, threadFactory);
        }
        return executor;
    }


    /**
     * 单例holder类
     */
    static final class SingletonHolder {
        private static final TaskRunner instance = new TaskRunner();
    }
}
