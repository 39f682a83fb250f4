/*
 * Static runtime settings that the boot code reads through getters: how many worker threads to
 * use, when a task counts as slow, whether to show debug toasts, the application context, and
 * tracing and startup flags.
 */
package com.uc.platform.sample.base.booter;

import android.content.Context;

/**
 * APP运行时环境变量配置
 *
 * 配置广义业务运行与APP启动时环境参数
 */
public final class AppRuntime {

    /**
     * 默认有线程次数上限为4个
     */
    private static int threadCount = Math.min(4, Runtime.getRuntime().availableProcessors());

    /**
     * Tasks that take at least this many milliseconds are treated as slow by TaskTimeRecorder.
     */
    private static int slowTaskThresholdMs = 400;

    private static boolean debugToastEnabled = false;

    private static Context sContext = null;

    private static boolean tracingEnabled = false;

    private static boolean startupDone = false;

    public static int getThreadCount() {
        return threadCount;
    }

    public static int getSlowTaskThresholdMs() {
        return slowTaskThresholdMs;
    }

    public static boolean isDebugToastEnabled() {
        return debugToastEnabled;
    }

    public static Context getContext() {
        return sContext;
    }

    /**
     * Public and writable directly, unlike the getter-backed flags above.
     */
    public static boolean debugEnabled;

    public static boolean isTracingEnabled() {
        return tracingEnabled;
    }

    public static boolean isStartupDone() {
        return startupDone;
    }
}
