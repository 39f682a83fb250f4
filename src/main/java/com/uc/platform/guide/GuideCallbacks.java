/*
 * One process-wide static slot; the volatile field lets get see the latest register from any
 * thread.
 */
package com.uc.platform.guide;

import com.uc.platform.sample.base.userguide.GuideCompleteCallback;

/**
 * 持有等待用户引导完成的回调
 */
public final class GuideCallbacks {
    private static volatile GuideCompleteCallback sCallback;

    /**
     * Replaces any earlier callback, and registering null clears it.
     */
    public static void register(GuideCompleteCallback callback) {
        sCallback = callback;
    }

    public static GuideCompleteCallback get() {
        return sCallback;
    }
}
