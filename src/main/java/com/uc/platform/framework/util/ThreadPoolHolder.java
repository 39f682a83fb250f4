/*
 * Lazily creates one fixed-size thread pool shared by all callers and sizes it to the CPU core
 * count plus two. For example, 8 cores give 10 threads.
 */
package com.uc.platform.framework.util;

import com.uc.util.base.device.DeviceInfo;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ThreadPoolHolder {

    private static final int CORE_POOL_SIZE = DeviceInfo.getCpuCoreCount()+2;

    private static ExecutorService threadPool;

    /**
     * 获取线程池
     * @return {@link ExecutorService}
     */
    public static synchronized  ExecutorService getThreadPool() {
        // Because the method is synchronized, the null check and the creation happen as one step,
        // so concurrent first callers all receive the same pool.
        if (null == threadPool) {
            // 创建定长尺寸线程池
            threadPool = Executors.newFixedThreadPool(CORE_POOL_SIZE);
        }
        return threadPool;
    }
}
