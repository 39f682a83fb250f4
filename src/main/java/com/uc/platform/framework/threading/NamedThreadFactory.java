/*
 * Creates daemon threads named from a fixed prefix and a counter, each with priority 3, below
 * Thread.NORM_PRIORITY. For example, a prefix of "Controller" gives "Controller #1", then
 * "Controller #2".
 */
package com.uc.platform.framework.threading;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Thread Factory在ThreadPoolExecutor中运行
 */
public final class NamedThreadFactory implements ThreadFactory {
    /**
     * Atomic because a pool may call newThread from several threads at once. getAndIncrement gives
     * each thread a distinct number, starting at 1.
     */
    private AtomicInteger threadCounter = new AtomicInteger(1);
    private String namePrefix = "";
    private int priority = Thread.NORM_PRIORITY;

    public NamedThreadFactory(String name) {
        namePrefix = name;
        priority = 3;
    }


    @Override
    public final Thread newThread(Runnable r) {
        String name = namePrefix + " #" + threadCounter.getAndIncrement();

        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.setPriority(priority);
        return t;
    }
}
