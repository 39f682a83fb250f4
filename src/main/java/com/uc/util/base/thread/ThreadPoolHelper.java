/*
 * Dispatches runnables either to one shared cached thread pool or to a handler on the main looper,
 * both created once when the class loads. Every type other than TYPE_MAIN ends up on the pool, and
 * delayed background work waits on the main handler before it reaches the pool.
 */
package com.uc.util.base.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work by type: 0 and 1 on the background pool, 2 on the main thread. execute(2, r) runs r at
 * once when already on the main thread; post always queues.
 */
public final class ThreadPoolHelper {
    public static final int TYPE_BACKGROUND = 0;
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_MAIN = 2;

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    private static final ExecutorService sBackground = Executors.newCachedThreadPool();

    private ThreadPoolHelper() {
    }

    public static void execute(Runnable runnable) {
        execute(TYPE_BACKGROUND, runnable);
    }

    public static void execute(int type, Runnable runnable) {
        // On the main thread the runnable runs inline, so it has finished by the time execute
        // returns; from any other thread the same call only queues it.
        if (type == TYPE_MAIN && Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            post(type, runnable);
        }
    }

    public static void post(int type, Runnable runnable) {
        if (type == TYPE_MAIN) {
            sMainHandler.post(runnable);
        } else {
            sBackground.execute(runnable);
        }
    }

    public static void postDelayed(final int type, final Runnable runnable, long delayMillis) {
        if (type == TYPE_MAIN) {
            sMainHandler.postDelayed(runnable, delayMillis);
        } else {
            // The delay is counted on the main looper, and only then is the work handed to the
            // pool.
            sMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    sBackground.execute(runnable);
                }
            }, delayMillis);
        }
    }
}
