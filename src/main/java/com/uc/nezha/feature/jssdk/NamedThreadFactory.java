/*
 * Makes daemon threads named after the pool with a counter starting at 1, such as
 * "BackgroundThreadPool #1" and then "#2". They run at priority 3 rather than the field's initial
 * default, and as daemons they do not keep the JVM from exiting.
 */
package com.uc.nezha.feature.jssdk;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class NamedThreadFactory implements ThreadFactory {

    private AtomicInteger threadCount = new AtomicInteger(1);
    private String namePrefix = "";
    private int priority = Thread.NORM_PRIORITY;

    /**
     * @param poolName BackgroundThreadPool
     */
    public NamedThreadFactory(String poolName) {
        namePrefix = poolName;
        priority = 3;
    }

    @Override
    public final Thread newThread(Runnable task) {
        String name = namePrefix + " #" + threadCount.getAndIncrement();

        Thread t = new Thread(task, name);
        t.setDaemon(true);
        t.setPriority(priority);

        return t;
    }
}
