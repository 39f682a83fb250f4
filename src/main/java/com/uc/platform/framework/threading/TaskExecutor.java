/*
 * Holds shared executors and a main-thread handler as static state set up when the class loads.
 * post runs a task at once when called on the main thread and otherwise queues it on the main
 * looper.
 */
package com.uc.platform.framework.threading;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class TaskExecutor {
    private static String logName = "Controller";

    /**
     * Keeps 3 core threads. Under ThreadPoolExecutor rules, extra threads up to 8 start only once
     * the 256-slot queue is full, and idle extras end after 30 seconds. A task that arrives with 8
     * busy threads and a full queue goes to RejectionLogger and is not run.
     */
    private static final ThreadPoolExecutor executor = new ThreadPoolExecutor(
            3, 8, 30, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(256), new NamedThreadFactory(logName),
            new RejectionLogger(logName));

    private static final ExecutorService singleExecutor = Executors.newSingleThreadExecutor();

    private static Thread mainThread;
    private static Handler mainHandler;

    static {
        Looper mainLooper = Looper.getMainLooper();
        mainThread = mainLooper.getThread();
        mainHandler = new Handler(mainLooper);
    }

    static final class RejectionLogger implements RejectedExecutionHandler {
        private String name;

        public RejectionLogger(String name) {
            this.name = name;
        }

        @Override
        public final void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            StringBuilder sb = new StringBuilder();
            sb.append("rejectedExecution pool name:").append(name);
            sb.append(", runnable").append(r);
            sb.append(",").append(executor.toString());
        }
    }

    /**
     * Run task at Mainthread.
     */
    public static void post(Runnable runnable) {
        // A main-thread caller runs the task synchronously, so it finishes before post returns.
        final boolean runNow = mainThread == Thread.currentThread();
        if (runNow) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

}
