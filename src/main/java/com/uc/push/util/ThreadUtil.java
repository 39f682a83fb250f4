package com.uc.push.util;

import com.uc.pushbase.thread.factory.ThreadPools;

/**
 * Runs push work off the calling thread, on the shared push pool.
 */
public final class ThreadUtil {

    private ThreadUtil() {
    }

    public static void post(Runnable runnable) {
        ThreadPools.INSTANCE.execute(runnable);
    }
}
