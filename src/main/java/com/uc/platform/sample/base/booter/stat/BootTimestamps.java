/*
 * Mutable static holder for the boot phase times that BootStats reads and the boot tasks write.
 * Each field starts at -1, meaning unrecorded, and resetTimestamps returns them all to -1 so the
 * next boot is measured from scratch.
 */
package com.uc.platform.sample.base.booter.stat;

import com.uc.platform.sample.base.booter.BootType;

/**
 * 收集启动过程中各重要阶段的时间，全部为毫秒值，-1 表示未记录
 */
public final class BootTimestamps {
    public static long applicationAttachTime = -1;

    public static long applicationCreateTime = -1;

    /**
     * 进程启动的时间
     */
    public static long processStartTime = -1;

    /**
     * 启动过程中第一个Activity被创建的时间
     */
    public static long mainActivityCreateTime = -1;

    /**
     * 闪屏页创建的时间
     */
    public static long splashCreateTime = -1;

    /**
     * 闪屏开始显示的时间
     */
    public static long splashStartTime = -1;

    /**
     * 闪屏结束显示的时间
     */
    public static long splashEndTime = -1;

    /**
     * 首页可操作的时间
     */
    public static long homeScreenTime = -1;

    /**
     * 重置时间数据
     */
    public static void resetTimestamps() {
        // bootType is not touched here and keeps its last value across a reset.
        applicationAttachTime = -1;
        applicationCreateTime = -1;

        processStartTime = -1;
        mainActivityCreateTime = -1;

        splashCreateTime = -1;
        splashStartTime = -1;
        splashEndTime = -1;

        homeScreenTime = -1;
    }

    /**
     * 当前的app启动类型
     */
    public static BootType bootType;
}
