package com.uc.weex.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The page layer's background thread: tasks run one at a time, in order.
 */
public final class WeexExcuterService {
    private static final WeexExcuterService sInstance = new WeexExcuterService();
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    public static WeexExcuterService getInstance() {
        return sInstance;
    }

    public void execute(Runnable runnable) {
        mExecutor.execute(runnable);
    }
}
