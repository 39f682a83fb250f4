/*
 * Walks every entry in ProgressRegistry and calls onProgress on each one that is a
 * ProgressResponseBody.ProgressListener; any other entry is skipped.
 */
package com.uc.platform.framework.glide.widget.progress;

/**
 * 把图片下载进度转给ProgressRegistry中登记的监听者(在主线程调用)
 */
public final class ProgressNotifier {

    public static void notifyProgress() {
        for (Object listener : ProgressRegistry.registry.values()) {
            if (listener instanceof ProgressResponseBody.ProgressListener) {
                ((ProgressResponseBody.ProgressListener) listener).onProgress();
            }
        }
    }
}
