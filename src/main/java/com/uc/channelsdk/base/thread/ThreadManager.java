package com.uc.channelsdk.base.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程调度：type 2 为主线程，type 3 为后台线程。
 */
public final class ThreadManager {

    /**
     * How long a runnable posted without a type waits on the main thread.
     */
    private static final long DEFAULT_DELAY = 3000L;

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    private static final ExecutorService sBackground = Executors.newSingleThreadExecutor();

    public static void post(int type, Runnable runnable) {
        if (runnable == null) {
            return;
        }
        if (type == 3) {
            sBackground.execute(runnable);
        } else {
            sMainHandler.post(runnable);
        }
    }

    /**
     * Runs on the main thread after {@link #DEFAULT_DELAY}.
     */
    public static void post(Runnable runnable) {
        if (runnable != null) {
            sMainHandler.postDelayed(runnable, DEFAULT_DELAY);
        }
    }

    public static void remove(Runnable runnable) {
        if (runnable != null) {
            sMainHandler.removeCallbacks(runnable);
        }
    }

    public static void removeRunnable(Runnable runnable) {
        remove(runnable);
    }
}
