package com.uc.base.net.unet.impl;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * One background thread that runs tasks first in, first out: request callbacks, upload provider
 * calls and request starts for an engine all go through it in order.
 */
public final class TaskExecutor {
    /**
     * Created lazily by SyncRequestCallback, under this object's lock, for its delayed body
     * timeouts.
     */
    volatile Handler mHandler;
    HandlerThread mHandlerThread;

    private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "UnetTaskExecutor");
            thread.setDaemon(true);
            return thread;
        }
    });

    public final void execute(Runnable task) {
        executor.execute(task);
    }
}
