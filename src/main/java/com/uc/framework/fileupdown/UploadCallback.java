/*
 * Polled between steps; returning true makes work such as FileDigest abort.
 */
package com.uc.framework.fileupdown;

/**
 * 上传准备阶段的回调：耗时的步骤（如计算文件摘要）借此得知任务已被取消。
 */
public interface UploadCallback {

    boolean isCancelled();
}
