/*
 * Builds ThreadFactory objects that wrap a backing factory, or the JDK default when none is set.
 * Each new thread gets only the name, daemon flag, priority or uncaught-exception handler that was
 * configured. build copies the settings into locals, so later builder changes do not affect
 * factories already built. Each built factory numbers its threads from 0 with its own counter.
 */
package com.uc.pushbase.thread.factory;

import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

public final class ThreadFactoryBuilder {

    private String threadNameFormat = null;
    private Boolean threadDaemon = null;
    private Integer threadPriority = null;
    private Thread.UncaughtExceptionHandler uncaughtHandler = null;
    private ThreadFactory backingThreadFactory = null;

    /**
     * 设置线程名格式 比如"test-pool-%d"
     */
    public final ThreadFactoryBuilder setNameFormat(String threadNameFormat) {
        // Formatting once with 0 makes a null or malformed pattern throw now, at configuration
        // time, instead of inside newThread; "test-pool-%d" yields "test-pool-0".
        format(threadNameFormat, 0); // fail fast if the format is bad or null
        this.threadNameFormat = threadNameFormat;
        return this;
    }

    static String format(String template, Object... args) {
        // Locale.ROOT keeps the digits from %d independent of the device locale.
        return String.format(Locale.ROOT, template, args);
    }

    /**
     * 生成线程工厂
     */
    public final ThreadFactory build() {
        /** 可变对象备份 */
        final String nameFormat = threadNameFormat;
        final Boolean daemon = threadDaemon;
        final Integer priority = threadPriority;
        final Thread.UncaughtExceptionHandler handler = uncaughtHandler;
        final ThreadFactory factory = backingThreadFactory != null ? backingThreadFactory : Executors.defaultThreadFactory();
        // The counter exists only when names are formatted, so the nameFormat null check in
        // newThread also guards its use; the first three threads get numbers 0, 1 and 2.
        final AtomicLong count = nameFormat != null ? new AtomicLong(0L) : null;
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = factory.newThread(runnable);
                if (nameFormat != null) {
                    thread.setName(format(nameFormat, count.getAndIncrement()));
                }
                if (daemon != null) {
                    thread.setDaemon(daemon);
                }
                if (priority != null) {
                    thread.setPriority(priority);
                }
                if (handler != null) {
                    thread.setUncaughtExceptionHandler(handler);
                }
                return thread;
            }
        };
    }
}
